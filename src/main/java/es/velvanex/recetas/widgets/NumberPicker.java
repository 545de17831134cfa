/*
 * Fixes the range to 0–99 with no wrapping, in the two-argument constructor that the layout
 * inflater calls.
 */
package es.velvanex.recetas.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Selector del número de comensales, de 0 a 99. El 0 se puede elegir: es quien lo usa el que lo
 * rechaza.
 */
public class NumberPicker extends android.widget.NumberPicker {

	private static final int MINIMO = 0;
	private static final int MAXIMO = 99;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(MINIMO);
		setMaxValue(MAXIMO);
		setWrapSelectorWheel(false);
	}
}
