/*
 * Defines a fixed catalogue of filter options and the query fragment each option becomes. Each
 * filter group is an enum implementing Valores: its constants carry a numeric code and a display
 * label that toString returns, getParametroName gives a parameter name, and getParametro builds a
 * string of the form f-<id>=<value>. The static map parametros is filled once during class
 * initialisation and links each Parametros key to every constant of its enum, so callers can list
 * the allowed choices per filter. The photo, video and tip enums implement Valores but have no key
 * in that map.
 */
package es.velvanex.recetas.ws;

import java.util.EnumSet;
import java.util.HashMap;

public class FiltrosParametrosWS {

	/**
	 * Public, static and not final, so any code can reassign the field or add and remove entries,
	 * and every reader sees the change. Values are typed EnumSet<?>, so elements must be cast to
	 * Valores before getParametro can be called on them. HashMap iteration does not follow the
	 * declaration order of Parametros.
	 */
	public static HashMap<Parametros,EnumSet<?>> parametros = new HashMap<FiltrosParametrosWS.Parametros, EnumSet<?>>();
	// Se rellena el mapa con todos los parámetros y la lista de valores permitidos
	static {
		// EnumSet.allOf builds a new set holding every constant and iterates in declaration order,
		// so this entry yields PRINCIPIANTES through MUY_ALTA, with codes 1 to 5.
		parametros.put(Parametros.DIFICULTAD, EnumSet.allOf(DificultadValores.class));
		parametros.put(Parametros.PRECIO, EnumSet.allOf(PrecioAproximadoValores.class));
		parametros.put(Parametros.TIEMPO, EnumSet.allOf(TiempoPreparacionValores.class));
		parametros.put(Parametros.SALSA, EnumSet.allOf(SalsaValores.class));
		parametros.put(Parametros.PICANTE, EnumSet.allOf(PicanteValores.class));
		parametros.put(Parametros.TIPO_DE_RECETA, EnumSet.allOf(TipoRecetaValores.class));
		parametros.put(Parametros.TEMPORADA, EnumSet.allOf(TemporadaValores.class));
		parametros.put(Parametros.TECNICA_CULINARIA, EnumSet.allOf(TecnicaCulinariaValores.class));
		parametros.put(Parametros.ALIMENTO, EnumSet.allOf(AlimentoValores.class));
		parametros.put(Parametros.HIERBAS_AROMATICAS, EnumSet.allOf(HierbasAromaticasValores.class));
		parametros.put(Parametros.TEMPERATURA_SERVIR, EnumSet.allOf(TemperaturaServirValores.class));
		parametros.put(Parametros.TEXTURA, EnumSet.allOf(TexturaValores.class));
		parametros.put(Parametros.VEGETARIANO, EnumSet.allOf(VegetarianoValores.class));
		parametros.put(Parametros.ENFERMEDADES, EnumSet.allOf(EnfermedadesValores.class));
		parametros.put(Parametros.ETAPAS_VIDA, EnumSet.allOf(EtapasVidaValores.class));
		parametros.put(Parametros.COCINA_REGIONAL, EnumSet.allOf(CocinaRegionalValores.class));
		parametros.put(Parametros.COCINA_INTERNACIONAL, EnumSet.allOf(CocinaInternacionalValores.class));
		parametros.put(Parametros.CATEGORIA, EnumSet.allOf(CategoriaValores.class));
		parametros.put(Parametros.OCASIONES_ESPECIALES, EnumSet.allOf(OcasionesEspecialesValores.class));
		parametros.put(Parametros.TIPO_PLATO, EnumSet.allOf(TipoPlatoValores.class));
	}

	/**
	 * Keys of the parametros map. A key's name need not match its enum's name (TIPO_DE_RECETA maps
	 * to TipoRecetaValores), and the only link between them is the static block above.
	 */
	public enum Parametros{
		
		DIFICULTAD,
		PRECIO,
		TIEMPO,
		SALSA,
		PICANTE,
		TIPO_DE_RECETA,
		TEMPORADA,
		TECNICA_CULINARIA,
		ALIMENTO,
		HIERBAS_AROMATICAS,
		TEMPERATURA_SERVIR,
		TEXTURA,
		VEGETARIANO,
		ENFERMEDADES,
		ETAPAS_VIDA,
		COCINA_REGIONAL,
		COCINA_INTERNACIONAL,
		CATEGORIA,
		OCASIONES_ESPECIALES,
		TIPO_PLATO;
	}

	/**
	 * Common contract that lets a caller turn any selected constant into a parameter name and a
	 * query fragment without knowing its enum type.
	 */
	public interface Valores {
		
		/**
		 * Two patterns exist: single-code enums return one fixed name for all their constants,
		 * while enums built with a param argument return a different name for each constant. The
		 * four photo, video and tip enums return an empty string.
		 */
		String getParametroName();
		/**
		 * Builds the fragment from the constant's codigo; the prefix and the position of the code
		 * differ per enum, as each implementation shows.
		 */
		String getParametro();
	}
	
	/**
	 * Yes/no photo filter with codes 1 and 0; CON_FOTO gives "f-602=1".
	 */
	public enum FotoValores implements Valores{
		
		CON_FOTO(1, "Con foto"),		
		SIN_FOTO(0, "Sin foto");
		
		/**
		 * codigo feeds getParametro and valor feeds toString; both are set only by the
		 * constructor.
		 */
		int codigo;
		String valor;
		
		private FotoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		/**
		 * Returns the label, so string concatenation and printed lists show the label text. name()
		 * and valueOf still use the constant name, so valueOf("Con foto") throws
		 * IllegalArgumentException.
		 */
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			// Foto, Video, TrucoVideo and TrucoTexto all return this same empty name; only their
			// getParametro prefixes tell them apart.
			return "";
		}
		
		public String getParametro() {
			return "f-602=" + codigo;
		}
	}
	
	/**
	 * Yes/no video filter; SIN_VIDEO gives "f-769=0".
	 */
	public enum VideoValores implements Valores{
		
		CON_VIDEO(1, "Con video"),		
		SIN_VIDEO(0, "Sin video");
		
		int codigo;
		String valor;
		
		private VideoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "";
		}
		
		public String getParametro() {
			return "f-769=" + codigo;
		}
	}
	
	/**
	 * Its constants share the names CON_VIDEO and SIN_VIDEO with VideoValores, so references have
	 * to be qualified with the enum type; CON_VIDEO here gives "f-776=1".
	 */
	public enum TrucoVideoValores implements Valores{
		
		CON_VIDEO(1, "Con video truco"),		
		SIN_VIDEO(0, "Sin video truco");
		
		int codigo;
		String valor;
		
		private TrucoVideoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "";
		}
		
		public String getParametro() {
			return "f-776=" + codigo;
		}
	}
	
	/**
	 * Yes/no text-tip filter; CON_TRUCO gives "f-782=1".
	 */
	public enum TrucoTextoValores implements Valores{
			
		CON_TRUCO(1, "Con truco texto"),		
		SIN_TRUCO(0, "Sin truco texto");
				
		int codigo;
		String valor;
		
		private TrucoTextoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "";
		}
		
		public String getParametro() {
			return "f-782=" + codigo;
		}
	}
	
	/**
	 * Difficulty levels whose codes run 1 to 5 in declaration order (ordinal plus one); MEDIA
	 * gives "f-606=3" under the name receta_dificultad.
	 */
	public enum DificultadValores implements Valores{
		
		PRINCIPIANTES(1, "Principiantes"),
		FACIL(2, "Fácil"),
		MEDIA(3, "Media"),
		ALTA(4, "Alta"),
		MUY_ALTA(5, "Muy alta");
		
		int codigo;
		String valor;
		
		private DificultadValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}
		
		@Override
		public String getParametroName() {
			return "receta_dificultad";
		}
		
		@Override
		public String getParametro() {
			return "f-606=" + codigo;
		}
	}
	
	/**
	 * Twelve price bands coded 1 to 12 in declaration order; DE_20_30 gives "f-625=4" and
	 * MAYOR_100 gives "f-625=12".
	 */
	public enum PrecioAproximadoValores implements Valores{
		
		MENOR_5(1, "Inferior a 5 €"),
		DE_5_10(2, "De 5 a 10 €"),
		DE_10_20(3, "De 10 a 20 €"),
		DE_20_30(4, "De 20 a 30 €"),
		DE_30_40(5, "De 30 a 40 €"),
		DE_40_50(6, "De 40 a 50 €"),
		DE_50_60(7, "De 50 a 60 €"),
		DE_60_70(8, "De 60 a 70 €"),
		DE_70_80(9, "De 70 a 80 €"),
		DE_80_90(10, "De 80 a 90 €"),
		DE_90_100(11, "De 90 a 100 €"),
		MAYOR_100(12, "Superior a 100 €");
		
		int codigo;
		String valor;
		
		private PrecioAproximadoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_precio";
		}
		
		public String getParametro() {
			return "f-625=" + codigo;
		}
	}
	
	/**
	 * Ten preparation-time bands coded 1 to 10; MAS_2H gives "f-627=10" under the name
	 * receta_tiempo.
	 */
	public enum TiempoPreparacionValores implements Valores{
		
		MENOR_5(1, "Menos de 5 minutos"),
		DE_5_10(2, "De 5 a 10 minutos"),
		DE_10_15(3, "De 10 a 15 minutos"),
		DE_15_20(4, "De 15 a 20 minutos"),
		DE_20_30(5, "De 20 a 30 minutos"),
		DE_30_40(6, "De 30 a 40 minutos"),
		DE_40_50(7, "De 40 a 50 minutos"),
		DE_50_1H(8, "De 50 a 1 hora"),
		MAS_1H(9, "Más de 1 hora"),
		MAS_2H(10, "Más de 2 horas");
				
		int codigo;
		String valor;
		
		private TiempoPreparacionValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_tiempo";
		}
		
		public String getParametro() {
			return "f-627=" + codigo;
		}
	}
	
	/**
	 * Yes/no sauce filter; SIN_SALSA gives "f-647=0".
	 */
	public enum SalsaValores implements Valores{
			
		CON_SALSA(1, "Con salsa"),		
		SIN_SALSA(0, "Sin salsa");
				
		int codigo;
		String valor;
		
		private SalsaValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_salsa";
		}
		
		public String getParametro() {
			return "f-647=" + codigo;
		}
	}
	
	/**
	 * Yes/no spiciness filter; ES_PICANTE gives "f-649=1".
	 */
	public enum PicanteValores implements Valores{
				
		ES_PICANTE(1, "Es picante"),		
		NO_ES_PICANTE(0, "No es picante");
				
		int codigo;
		String valor;
		
		private PicanteValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_picante";
		}
		
		public String getParametro() {
			return "f-649=" + codigo;
		}
	}
	
	/**
	 * Has the same 25 constants, codes, parameter name and prefix as CategoriaValores, so
	 * TipoRecetaValores.ARROZ and CategoriaValores.ARROZ both give "receta_categoria" and
	 * "f-604=1". The two only stay in step if both are edited.
	 */
	public enum TipoRecetaValores implements Valores{
			
		ARROZ (1,"Arroz"),
		AVES (2,"Aves"),
		BIZCOCHOS (3,"Bizcochos/Pasteles/Tartas/Mousse"),
		CARNE (4,"Carne y caza"),
		CASQUERIAS (5,"Casquerías"),
		CREMAS (6,"Cremas y rellenos"),
		SOPAS (7,"Cremas/sopas/salsas"),
		CHOCOLATE (8,"Chocolate"),
		CROQUETAS (9,"Croquetas/Fritos"),
		EMBUTIDOS (10,"Embutidos"),
		ENSALADAS (11,"Ensaladas"),
		FRUTAS (12,"Frutas"),
		HELADOS (13,"Helados/Sorbetes/Granizados"),
		HONGOS (14,"Hongos"),
		HUEVOS (15,"Huevos y lácteos"),
		INFUSIONES (16,"Infusiones"),
		LEGUMBRES (17,"Legumbres y potajes"),
		HOJALDRES (18,"Masas de hojaldres"),
		PIZZAS (19,"Masas y pizzas"),
		MERMELADAS (20,"Mermeladas/Confituras"),
		PASTAS (21,"Pastas y cereales"),
		PATATAS (22,"Patatas"),
		PESCADOS (23,"Pescados y mariscos"),
		SOJA (24,"Soja y derivados"),
		VERDURAS (25,"Verduras y hortalizas");
				
		int codigo;
		String valor;
		
		private TipoRecetaValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_categoria";
		}
		
		public String getParametro() {
			return "f-604=" + codigo;
		}
	}
	
	/**
	 * Each season has its own filter id in codigo and the value is always 1; VERANO gives
	 * "f-621=1" under the name receta_temp_verano, so two chosen seasons produce two separate
	 * fragments.
	 */
	public enum TemporadaValores implements Valores{
			
		PRIMAVERA ( 620, "receta_temp_primavera", "Primavera"),
		VERANO ( 621, "receta_temp_verano", "Verano"),
		OTOÑO ( 622, "receta_temp_otono", "Otoño"),
		INVIERNO ( 623, "receta_temp_invierno", "Invierno");
				
		int codigo;
		String valor;
		String paramName;
		
		/**
		 * Arguments come in the order code, parameter name, label. Both strings are String, so
		 * swapping them in a constant still compiles but swaps what toString and getParametroName
		 * return.
		 */
		private TemporadaValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return paramName;
		}
		
		/**
		 * The code sits in the key position rather than the value position, e.g. INVIERNO gives
		 * "f-623=1".
		 */
		public String getParametro() {
			return "f-" + codigo + "=1";
		}
	}
	
	/**
	 * Cooking techniques, each with its own id. Declaration order does not follow code order:
	 * COCIDO is 630, VAPOR, declared last, is 629, and SALTEADO is 1622. EnumSet and values()
	 * iterate in declaration order, not by code.
	 */
	public enum TecnicaCulinariaValores implements Valores{
		
		COCIDO (630, "receta_tec_cocido_hervido", "Cocido o hervido"),
		EMPANADO (643,"receta_tec_empanado", "Empanado"),
		ESCALFADO (632, "receta_tec_escalfado", "Escalfado"),
		ESTOFADO (644, "receta_tec_estofado", "Estofado"),
		FRITO (641, "receta_tec_frito", "Frito"),
		GUISO (645, "receta_tec_guiso", "Guiso"),
		GRATINADO (636, "receta_tec_gratinado", "Gratinado"),
		HORNO (635, "receta_tec_horno", "Horno"),
		MICROONDAS (633, "receta_tec_microondas", "Microondas"),
		OLLA (631, "receta_tec_olla", "Olla"),
		PAPILLOTE (638, "receta_tec_papillote", "Papillote"),
		PARRILLA (637, "receta_tec_parrilla_brasa", "Parrila o brasa"),
		PLANCHA (634, "receta_tec_plancha", "Plancha"),
		REBOZADO (642,"receta_tec_rebozado", "Rebozado"),
		REHOGADO (639, "receta_tec_rehogado", "Rehogado"),
		SOFRITO (640, "receta_tec_sofrito", "Sofrito"),
		SALTEADO (1622, "receta_tec_salteado", "Salteado"),
		VAPOR (629, "receta_tec_vapor", "Vapor");
		
		int codigo;
		String valor;
		String paramName;
		
		private TecnicaCulinariaValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return paramName;
		}
		
		/**
		 * PLANCHA, for instance, gives "f-634=1" with the name receta_tec_plancha.
		 */
		public String getParametro() {
			return "f-" + codigo + "=1";
		}
			
	}
	
	/**
	 * Food-preservation states, one id per constant; FRESCO gives "f-651=1" under the name
	 * receta_ali_fresco.
	 */
	public enum AlimentoValores implements Valores{		
		
		ADOBADO (654,"receta_ali_adobado", "Adobado"),
		AHUMADO (655, "receta_ali_ahumado", "Ahumado"),
		CONGELADO (657, "receta_ali_congelado", "Congelado"),
		EN_CONSERVA (658, "receta_ali_conserva", "En conserva"),
		EN_ESCABECHE (656, "receta_ali_escabeche", "En escabeche"),
		EN_SALAZON (652, "receta_ali_salazon", "En salazón o salmuera"),
		FRESCO (651, "receta_ali_fresco", "Fresco"),
		MARINADO (653, "receta_ali_marinado", "Marinado");
					
		int codigo;
		String valor;
		String paramName;
		
		private AlimentoValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
		
	/**
	 * Same f-<codigo>=1 shape as the other per-constant enums.
	 */
	public String getParametro() {
		return "f-" + codigo + "=1";
	}
			
	}

	/**
	 * Herbs and spices whose parameter names all start with receta_cond_; PIMIENTA gives
	 * "f-660=1".
	 */
	public enum HierbasAromaticasValores implements Valores{
		
		AZAFRAN (672,"receta_cond_azafran", "Azafrán"),
		CANELA (675,"receta_cond_canela", "Canela"),
		CURRY (667,"receta_cond_curry", "Curry"),
		ENELDO (669,"receta_cond_eneldo", "Eneldo"),
		ESTRAGON (671,"receta_cond_estragon", "Estragón"),
		HIERBABUENA (674,"receta_cond_hierbabuena", "Hierba buena"),
		HINOJO (670,"receta_cond_hinojo", "Hinojo"),
		LAUREL (665,"receta_cond_laurel", "Laurel"),
		MENTA (673,"receta_cond_menta", "Menta"),
		MOSTAZA (668,"receta_cond_mostaza", "Mostaza"),
		PAPRIKA (661,"receta_cond_paprika", "Paprika"),
		PIMENTON_DULCE (662,"receta_cond_pimdulce", "Pimentón dulce"),
		PIMENTON_PICANTE (663,"receta_cond_pimpicante", "Pimentón picante"),
		PIMIENTA (660,"receta_cond_pimienta", "Pimienta"),
		ROMERO (666,"receta_cond_romero", "Romero"),
		TOMILLO (664,"receta_cond_tomillo", "Tomillo"),
		VAINILLA (676,"receta_cond_vainilla", "Vainilla");
					
		int codigo;
		String valor;
		String paramName;
		
		private HierbasAromaticasValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
		
	public String getParametro() {
		return "f-" + codigo + "=1";
	}
			
	}
	
	/**
	 * Serving temperature, one id per constant; FRIO gives "f-678=1".
	 */
	public enum TemperaturaServirValores implements Valores {
			
		CALIENTE (679,"receta_tempe_caliente", "Caliente"),
		FRIO (678,"receta_tempe_frio", "Frío"),	
		TEMPLADO (680,"receta_tempe_templado", "Templado");
		
		int codigo;
		String valor;
		String paramName;
		
		private TemperaturaServirValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
		
	public String getParametro() {
		return "f-" + codigo + "=1";
	}
			
	}
	
	/**
	 * Texture options with ids 682 to 688; LIQUIDA gives "f-682=1" under the name
	 * receta_tex_liquida.
	 */
	public enum TexturaValores implements Valores {
		
		BLANDA (686,"receta_tex_blanda", "Blanda"),
		DURA (688,"receta_tex_dura", "Dura"),
		LIQUIDA (682,"receta_tex_liquida", "Líquida"), 
		PASTOSA (684,"receta_tex_pastosa", "Pastosa"),
		SEMIBLANDA (687,"receta_tex_semiblanda", "Semiblanda"),
		SEMILIQUIDA (683,"receta_tex_semiliquida", "Semilíquida"),
		TRITURADO (685,"receta_tex_triturado", "Triturado");
			
		int codigo;
		String valor;
		String paramName;
		
		private TexturaValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
		
	public String getParametro() {
		return "f-" + codigo + "=1";
	}
			
	}
	
	/**
	 * Yes/no vegetarian filter; NO_VEGETARIANO gives "f-691=0" under the name receta_vegetariana.
	 */
	public enum VegetarianoValores implements Valores {
			
		VEGETARIANO(1, "Vegetariana"),		
		NO_VEGETARIANO(0, "No vegetariana");
				
		int codigo;
		String valor;
		
		private VegetarianoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

		@Override
		public String getParametroName() {
			return "receta_vegetariana";
		}
		
		public String getParametro() {
			return "f-691=" + codigo;
		}
	}
	
	/**
	 * Health conditions, each with its own id, a parameter name, a label and a path segment for
	 * getURL. Unlike the other per-constant enums the value is A, not 1; GASTRITIS gives "f-697=A"
	 * under the name receta_enfer_02.
	 */
	public enum EnfermedadesValores implements Valores

	{
		
		ACIDO_URICO_GOTA (707,"receta_enfer_12", "Ácido úrico y gota", "acido-urico"),
		AFECCIONES_PIEL (720,"receta_enfer_25", "Afecciones de la piel", "afecciones-de-la-piel"),	
		ALERGIA_CASEINA (717,"receta_enfer_22", "Alergia a la caseína", "alergia-a-la-caseina"),
		ALERGIA_HUEVO (715,"receta_enfer_20", "Alergia al huevo", "alergia-al-huevo"),
		ALERGIA_PESCADO (716,"receta_enfer_21", "Alergia al pescado", "alergia-al-pescado"),
		ALTERACIONES_ESTRES (721,"receta_enfer_26", "Alteraciones por estrés", "alteraciones-por-estres"),
		ANEMIA_FERROPENICA (712,"receta_enfer_17", "Anemia ferropénica (carencia de hierro)", "anemia-ferropenica"),
		ANEMIA_PERNICIOSA (714,"receta_enfer_19", "Anemia perniciosa (carencia de vitamina B12)", "anemia-megaloblastica-o-perniciosa"),	
		ANEMIA_ACIDO_FOLICO (713,"receta_enfer_18", "Anemia por carencia de ácido fólico", "anemia-por-carencia-de-acido-folico"),
		CALCULOS_VESICULA (702,"receta_enfer_07", "Cálculos en la vesícula biliar", "calculos-en-la-vesicula-biliar"),
		CALCULOS_RENALES (709,"receta_enfer_14", "Cálculos renales", "calculos-renales"),
		CISTITIS (710,"receta_enfer_15", "Cistitis", "cistitis"),
		DIABETIS_MELLITUS (706,"receta_enfer_11", "Diabetes mellitus", "diabetes-mellitus"),
		DIARREA (700,"receta_enfer_05", "Diarrea", "diarrea"),
		ENFERMEDADES_DEGENERATIVAS (722,"receta_enfer_27", "Enfermedades degenerativas (parkinson y otras)", "parkinson"),	
		ESTREÑIMIENTO (701,"receta_enfer_06", "Estreñimiento", "estrenimiento"),
		GASTRITIS (697,"receta_enfer_02", "Gastritis", "gastritis"),
		HERNIA_HIATO (696,"receta_enfer_01", "Hernia de hiato", "hernia-de-hiato"),
		HIPERCOLESTEREMIA (704,"receta_enfer_09", "Hipercolesterolemia (Colesterol elevado)", "hipercolesterolemia"),
		HIPERTENSION_ARTERIAL (703,"receta_enfer_08", "Hipertensión arterial", "hipertension-arterial"),
		HIPERTRIGLICERIDEMIA (705,"receta_enfer_10", "Hipertrigliceridemia (Triglicéridos elevados)", "hipertrigliceridemia"),
		INTOLERANCIA_LACTOSA (719,"receta_enfer_24", "Intolerancia a la lactosa", "intolerancia-a-la-lactosa"),			
		INTOLERANCIA_GLUTEN (718,"receta_enfer_23", "Intolerancia al gluten", "intolerancia-al-gluten"),
		METEORISMO (699,"receta_enfer_04", "Meteorismo (Flatulencia)", "meteorismo"),
		OBESIDAD (708,"receta_enfer_13", "Obesidad", "obesidad"),			
		OSTEOPOROSIS (711,"receta_enfer_16", "Osteoporosis", "osteoporosis"),
		ULCERA_PEPTICA (698,"receta_enfer_03", "Úlcera péptica", "ulcera-peptica");
				
		/**
		 * Shared prefix that getURL joins to each constant's segment; it ends with a slash, so the
		 * segments are written without a leading one.
		 */
		private static final String BASE_URL_ENFERMEDADES = "http://health-nutrition.example/"; 
		
		int codigo;
		String valor;
		String paramName;
		String url;
		
		/**
		 * Arguments come in the order code, parameter name, label, URL segment; the three strings
		 * share a type, so a swap would still compile.
		 */
		private EnfermedadesValores(int codigo, String param, String valor, String url) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
			this.url = url;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
	
	/**
	 * Plain concatenation of the prefix and the segment, e.g. DIARREA appends "diarrea". The
	 * method is not part of Valores, so an element taken from the parametros map must be cast to
	 * EnfermedadesValores first.
	 */
	public String getURL(){
		return BASE_URL_ENFERMEDADES + url;
	}
		
	/**
	 * Value A instead of 1, e.g. OBESIDAD gives "f-708=A".
	 */
	public String getParametro() {
		return "f-" + codigo + "=A";
	}
			
	}
	
	/**
	 * Life stages and groups with ids 724 to 731 in declaration order; EMBARAZO gives "f-728=1".
	 */
	public enum EtapasVidaValores implements Valores {
		
		DE_6M_12M (724,"receta_vida_6-12", "6-12 meses"),
		DE_1A_3A (725,"receta_vida_1-3", "1-3 años"),
		DE_4A_11A (726,"receta_vida_4-11", "4-11 años"),
		ADOLESCENCIA (727,"receta_vida_adolescencia", "Adolescencia"),
		EMBARAZO (728,"receta_vida_embarazo", "Embarazo"),
		LACTANCIA (729,"receta_vida_lactancia", "Lactancia"),
		VEJEZ (730,"receta_vida_vejez", "Vejez"),
		DEPORTISTA (731,"receta_vida_deportista", "Deportista");
	
		int codigo;
		String valor;
		String paramName;
		
		private EtapasVidaValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
	
	/**
	 * Returns the bare id, e.g. 728 for EMBARAZO, without the f- prefix or the =1 value that
	 * getParametro adds.
	 */
	public int getParametroCodigo(){
		return codigo;
	}
		
	public String getParametro() {
			return "f-" + codigo + "=1";
		}
			
	}
	
	/**
	 * Regions with ids 733 to 749 in declaration order. Constant names use mixed case and accented
	 * letters, and a label can differ from its name: Comunidad_Valenciana prints as "Valencia".
	 */
	public enum CocinaRegionalValores implements Valores {
			
		Andalucía (733,"receta_ccaa_andalucia","Andalucía"),
		Aragón (734,"receta_ccaa_aragon","Aragón"),
		Asturias (735,"receta_ccaa_asturias","Asturias"),	
		Baleares (736,"receta_ccaa_baleares","Baleares"),
		Canarias (737,"receta_ccaa_canarias","Canarias"),
		Cantabria (738,"receta_ccaa_cantabria","Cantabria"),
		Castilla_LaMancha (739,"receta_ccaa_cmancha","Castilla La Mancha"),
		Castilla_León (740,"receta_ccaa_cleon","Castilla León"),
		Cataluña (741,"receta_ccaa_cataluna","Cataluña"),
		Extremadura (742,"receta_ccaa_extremadura","Extremadura"),
		Galicia (743,"receta_ccaa_galicia","Galicia"),
		La_Rioja (744,"receta_ccaa_rioja","La Rioja"),
		Madrid (745,"receta_ccaa_madrid","Madrid"),
		Murcia (746,"receta_ccaa_murcia","Murcia"),
		Navarra (747,"receta_ccaa_navarra","Navarra"),
		País_Vasco (748,"receta_ccaa_pv","País Vasco"),
		Comunidad_Valenciana (749,"receta_ccaa_valencia","Valencia");
	
		int codigo;
		String valor;
		String paramName;
		
		private CocinaRegionalValores(int codigo, String param, String valor) {
			this.codigo = codigo;
			this.valor = valor;
			this.paramName = param;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return paramName;
	}
		
	public String getParametro() {
		return "f-" + codigo + "=1";
	}
			
	}
	
	/**
	 * International cuisines under one shared name and prefix; China gives "f-751=4" under the
	 * name receta_internacional.
	 */
	public enum CocinaInternacionalValores implements Valores {
			
		Americana (1,"Americana"),
		Árabe (2,"Árabe"),
		Francesa (3,"Francesa"),	
		China (4,"China"),
		Griega (5,"Griega"),
		Italiana (6,"Italiana"),
		Japonesa (7,"Japonesa"),
		Judía (8,"Judía"),
		Latinoamericana (9,"Latinoamericana"),
		Mexicana (10,"Mexicana"),
		Portuguesa (11,"Portuguesa");
				
		int codigo;
		String valor;
		
		private CocinaInternacionalValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {
		return "receta_internacional";
	}
		
	public String getParametro() {
		return "f-751=" + codigo;
	}
			
	}
	
	/**
	 * Mirrors TipoRecetaValores code for code, so both produce the same output for a constant of
	 * the same name.
	 */
	public enum CategoriaValores implements Valores {
			
		ARROZ (1,"Arroz"),
		AVES (2,"Aves"),
		BIZCOCHOS (3,"Bizcochos/Pasteles/Tartas/Mousse"),
		CARNE (4,"Carne y caza"),
		CASQUERIAS (5,"Casquerías"),
		CREMAS (6,"Cremas y rellenos"),
		SOPAS (7,"Cremas/sopas/salsas"),
		CHOCOLATE (8,"Chocolate"),
		CROQUETAS (9,"Croquetas/Fritos"),
		EMBUTIDOS (10,"Embutidos"),
		ENSALADAS (11,"Ensaladas"),
		FRUTAS (12,"Frutas"),
		HELADOS (13,"Helados/Sorbetes/Granizados"),
		HONGOS (14,"Hongos"),
		HUEVOS (15,"Huevos y lácteos"),
		INFUSIONES (16,"Infusiones"),
		LEGUMBRES (17,"Legumbres y potajes"),
		HOJALDRES (18,"Masas de hojaldres"),
		PIZZAS (19,"Masas y pizzas"),
		MERMELADAS (20,"Mermeladas/Confituras"),
		PASTAS (21,"Pastas y cereales"),
		PATATAS (22,"Patatas"),
		PESCADOS (23,"Pescados y mariscos"),
		SOJA (24,"Soja y derivados"),
		VERDURAS (25,"Verduras y hortalizas");
				
		int codigo;
		String valor;
		
		private CategoriaValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {	
		return "receta_categoria";
	}
		
	/**
	 * VERDURAS gives "f-604=25", the same string as TipoRecetaValores.VERDURAS.
	 */
	public String getParametro() {
		return "f-604=" + codigo;
	}
			
	}
	
	/**
	 * Special occasions coded 1 to 11; San_Valentín gives "f-1625=11" under the name
	 * receta_ocasion_especial.
	 */
	public enum OcasionesEspecialesValores implements Valores {
		
		Afrodisíaca (1,"Afrodisíaca"),
		Carnaval (2,"Carnaval"),
		Casera (3,"Casera"),	
		Cumpleaños (4,"Cumpleaños"),
		Dulce (5,"Dulce"),
		Fiesta (6,"Fiesta"),
		Infantil (7,"Infantil"),
		Navidad (8,"Navidad"),
		Novatos (9,"Novatos"),
		Originales (10,"Originales"),
		San_Valentín (11,"San Valentín");
					
		int codigo;
		String valor;
		
		private OcasionesEspecialesValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {	
		return "receta_ocasion_especial";
	}
		
	public String getParametro() {
		return "f-1625=" + codigo;
	}
			
	}

	
	/**
	 * Course types coded 1 to 8; PRIMER_PLATO gives "f-690=5". Its parameter name tipo_plato has
	 * no receta_ prefix, unlike every other non-empty name here.
	 */
	public enum TipoPlatoValores implements Valores {
			
		APERITIVOS (1,"Apertivos / Entrantes / Tapas"),
		BEBIDAS (2,"Bebidas"),
		BOCADILLOS (3,"Bocadillos / Sándwich"),	
		PLATO_UNICO (4,"Plato único"),
		PRIMER_PLATO (5,"Primer plato"),
		SEGUNDO_PLATO (6,"Segundo plato"),
		POSTRES (7,"Postres"),
		GUARNICIONES (8,"Guarniciones y salsas");
					
		int codigo;
		String valor;
		
		private TipoPlatoValores(int codigo, String valor) {
			this.codigo = codigo;
			this.valor = valor;
		}
		
		public String toString() {
			return valor;
		}

	@Override
	public String getParametroName() {	
		return "tipo_plato";
	}
		
	public String getParametro() {
		return "f-690=" + codigo;
	}
			
	}
}
