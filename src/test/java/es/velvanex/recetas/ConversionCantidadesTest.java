/*
 * Pins down the quantity helpers of ConversionCantidades: unit conversion, text output and sums.
 * Each case is built with ing and read back as text through cadena, so every expected string
 * checks the arithmetic and the formatting together.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.utils.ConversionCantidades;

/**
 * Reglas de conversión, texto y suma de cantidades de la lista de la compra.
 */
public class ConversionCantidadesTest {

	private static Ingrediente ing(float cantidad, String unidad) {
		Ingrediente i = new Ingrediente();
		i.nombre = "Arroz";
		i.cantidad = cantidad;
		i.unidad = unidad;
		return i;
	}

	private static String cadena(Ingrediente i) {
		return ConversionCantidades.obtenerCadenaIngrediente(i);
	}

	@Test
	public void convierteALaUnidadMasComodaDeSuClase() {
		// 1500 g moves up to kilograms and 0.5 kg moves down to grams. A count in unidades has no
		// other unit, so 1500 stays as written.
		assertEquals("1.5 kg", cadena(ConversionCantidades.obtenerIngredienteConvertido(ing(1500, "g"))));
		assertEquals("250 ml", cadena(ConversionCantidades.obtenerIngredienteConvertido(ing(0.25f, "l"))));
		assertEquals("500 g", cadena(ConversionCantidades.obtenerIngredienteConvertido(ing(0.5f, "kg"))));
		assertEquals("2 l", cadena(ConversionCantidades.obtenerIngredienteConvertido(ing(2000, "ml"))));
		assertEquals("1500 unidades", cadena(ConversionCantidades.obtenerIngredienteConvertido(ing(1500, "unidades"))));
		// the row keeps what identifies it in the list
		Ingrediente tachado = ing(3000, "g");
		// The id and tachado values differ from their defaults, so the asserts prove the converted
		// row keeps them and not only the quantity.
		tachado.id = 7;
		tachado.tachado = 1;
		Ingrediente convertido = ConversionCantidades.obtenerIngredienteConvertido(tachado);
		assertEquals(7, convertido.id);
		assertEquals(1, convertido.tachado);
		assertEquals("Arroz", convertido.nombre);
	}

	@Test
	public void textoSinDecimalesEnLosEnterosYVacioSinCantidad() {
		assertEquals("2", ConversionCantidades.cadenaCantidad(2f));
		assertEquals("1.5", ConversionCantidades.cadenaCantidad(1.5f));
		// 1/3 shows that a value that isn't whole prints with two decimals: 0.333… becomes 0.33.
		assertEquals("0.33", ConversionCantidades.cadenaCantidad(1f / 3));
		// A zero quantity gives empty text even when there is a unit, and a null unit gives the
		// bare number.
		assertEquals("", cadena(ing(0, "g")));
		assertEquals("3", cadena(ing(3, null)));
	}

	@Test
	public void sumaEnUnaUnidadSoloSiSonDeLaMismaClase() {
		assertEquals("1.2 kg", cadena(ConversionCantidades.SumarIngredientes(ing(700, "g"), ing(500, "g"))));
		// 1 l + 250 ml = 1250 ml, shown as 1.25 l, so mixed units of one class are combined before
		// the total is converted.
		assertEquals("1.25 l", cadena(ConversionCantidades.SumarIngredientes(ing(1, "l"), ing(250, "ml"))));
		assertEquals("1.5 kg", cadena(ConversionCantidades.SumarIngredientes(ing(1.2f, "kg"), ing(300, "g"))));
		assertEquals("5 unidades", cadena(ConversionCantidades.SumarIngredientes(ing(2, "unidades"), ing(3, "unidades"))));
		// Quantities of different classes are not added; the first row comes back as it was, 200
		// g.
		assertEquals("200 g", cadena(ConversionCantidades.SumarIngredientes(ing(200, "g"), ing(2, "unidades"))));
		assertEquals("200 g", cadena(ConversionCantidades.SumarIngredientes(ing(200, "g"), ing(1, "ml"))));
	}
}
