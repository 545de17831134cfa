package es.velvanex.recetas.utils;

import es.velvanex.recetas.datos.Ingrediente;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Expresa las cantidades de los ingredientes en la unidad más cómoda de su clase (g y kg, ml y l,
 * las unidades de R.array.unidades_reducidas que se convierten entre sí) y las escribe como texto.
 */
public class ConversionCantidades {

	/**
	 * Número de comensales para el que está calculada la tabla de ingredientes que se muestra.
	 */
	public int comensalesIniciales;

	// Unidades de unidades_reducidas: el peso se cuenta en gramos y el volumen en mililitros
	private static final String GRAMO = "g";
	private static final String KILO = "kg";
	private static final String MILILITRO = "ml";
	private static final String LITRO = "l";

	/**
	 * Devuelve una copia del ingrediente con la cantidad en la unidad más cómoda de su clase:
	 * 1500 g son 1.5 kg y 0.25 l son 250 ml. Las demás unidades se quedan como están.
	 */
	public static Ingrediente obtenerIngredienteConvertido(Ingrediente ingrediente) {
		Ingrediente convertido = copiar(ingrediente);
		String base = unidadBase(ingrediente.unidad);
		if (base != null) {
			double cantidad = cantidadBase(ingrediente);
			if (cantidad >= 1000) {
				convertido.unidad = GRAMO.equals(base) ? KILO : LITRO;
				convertido.cantidad = (float) (cantidad / 1000);
			} else {
				convertido.unidad = base;
				convertido.cantidad = (float) cantidad;
			}
		}
		return convertido;
	}

	/**
	 * "cantidad unidad", o cadena vacía si el ingrediente no lleva cantidad.
	 */
	public static String obtenerCadenaIngrediente(Ingrediente ingrediente) {
		if (ingrediente.cantidad == 0)
			return "";
		if (ingrediente.unidad == null)
			return cadenaCantidad(ingrediente.cantidad);
		return cadenaCantidad(ingrediente.cantidad) + " " + ingrediente.unidad;
	}

	/**
	 * La cantidad con dos decimales como mucho; los números enteros van sin decimales.
	 */
	public static String cadenaCantidad(float cantidad) {
		return new BigDecimal(cantidad).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * Suma al ingrediente existente el añadido cuando las dos unidades son de la misma clase (o la
	 * misma unidad) y da el resultado en la unidad más cómoda: 700 g y 500 g son 1.2 kg. Con
	 * unidades de distinta clase devuelve el existente sin cambios.
	 */
	public static Ingrediente SumarIngredientes(Ingrediente existente, Ingrediente anadido) {
		String base = unidadBase(existente.unidad);
		Ingrediente suma = copiar(existente);
		if (base != null && base.equals(unidadBase(anadido.unidad))) {
			suma.unidad = base;
			suma.cantidad = (float) (cantidadBase(existente) + cantidadBase(anadido));
			return obtenerIngredienteConvertido(suma);
		}
		if (existente.unidad != null && existente.unidad.equals(anadido.unidad))
			suma.cantidad = existente.cantidad + anadido.cantidad;
		return suma;
	}

	/** g para las unidades de peso, ml para las de volumen y null para las demás. */
	private static String unidadBase(String unidad) {
		if (unidad == null)
			return null;
		unidad = unidad.trim().toLowerCase();
		if (GRAMO.equals(unidad) || KILO.equals(unidad))
			return GRAMO;
		if (MILILITRO.equals(unidad) || LITRO.equals(unidad))
			return MILILITRO;
		return null;
	}

	/** La cantidad en gramos o mililitros. */
	private static double cantidadBase(Ingrediente ingrediente) {
		String unidad = ingrediente.unidad.trim().toLowerCase();
		if (KILO.equals(unidad) || LITRO.equals(unidad))
			return (double) ingrediente.cantidad * 1000;
		return ingrediente.cantidad;
	}

	private static Ingrediente copiar(Ingrediente ingrediente) {
		Ingrediente copia = new Ingrediente();
		copia.id = ingrediente.id;
		copia.nombre = ingrediente.nombre;
		copia.unidad = ingrediente.unidad;
		copia.cantidad = ingrediente.cantidad;
		copia.tachado = ingrediente.tachado;
		return copia;
	}
}
