/*
 * Builds, at class load, the option lists for the profile spinners and the reverse maps from
 * option text to position. The numeric lists are generated from a range, so each value and its
 * position differ by a fixed offset.
 */
package es.velvanex.recetas.utils;

import java.util.HashMap;

/**
 * Valores de los desplegables del perfil nutricional. La posicion 0 de cada uno es un texto de
 * ayuda que nunca se toma como eleccion.
 */
public class SpinnersValues {

	/**
	 * Position p of edad_array holds p + 17 years, so position 1 is "18 años" and position 83 is
	 * "100 años".
	 */
	public static final int edadRestaForPosition = 17;
	public static final int estaturaRestaForPosition = 119;
	public static final int pesoRestaForPosition = 29;

	public static final String[] sexo_array = {"Selecciona", "Hombre", "Mujer"};
	public static final String[] actividad_array = {"Selecciona actividad", "Actividad sedentaria", "Actividad ligera", "Actividad moderada", "Actividad intensa"};
	public static final String[] embarazo_array = {"Selecciona", "No embarazada", "Embarazada", "Lactancia"};

	//el elemento de la posicion p vale p mas la resta
	public static final String[] edad_array = rellenar(18, 100, edadRestaForPosition, " años");
	public static final String[] estatura_array = rellenar(120, 220, estaturaRestaForPosition, " cm");
	public static final String[] peso_array = rellenar(30, 200, pesoRestaForPosition, " kg");

	/**
	 * These fields must stay below the arrays they read, because static fields initialise in text
	 * order and a map built before its array would meet null.
	 */
	public static final HashMap<String, Integer> positionOfSexo = posiciones(sexo_array);
	public static final HashMap<String, Integer> positionOfEmbarazo = posiciones(embarazo_array);
	public static final HashMap<String, Integer> positionOfActividad = posiciones(actividad_array);

	private static String[] rellenar(int desde, int hasta, int resta, String unidad) {
		// The length is hasta - resta + 1, so the last value lands on the last slot. For peso that
		// is 200 - 29 + 1 = 172 slots, with 30 kg at position 1 and 200 kg at 171.
		String[] valores = new String[hasta - resta + 1];
		valores[0] = "Selecciona";
		for (int i = desde; i <= hasta; i++) {
			valores[i - resta] = i + unidad;
		}
		return valores;
	}

	private static HashMap<String, Integer> posiciones(String[] valores) {
		HashMap<String, Integer> posiciones = new HashMap<String, Integer>();
		// The loop starts at 1 so the help text at position 0 never gets a position. A repeated
		// text would keep its last position.
		for (int i = 1; i < valores.length; i++) {
			posiciones.put(valores[i], i);
		}
		return posiciones;
	}
}
