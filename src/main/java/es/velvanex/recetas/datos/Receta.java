/*
 * Builds recipe objects from the web service's JSON, turns their fields into styled text blocks
 * for the detail screens, and moves ingredient and favourite data to and from the local database.
 * The JSON entry points (convertirJSON, recetaDeJSON, recetasDeJSON, recetasAlternativasDeJSON,
 * recetaDeURL) pass each recipe object to mapearJsonNode. That method reads a top-level id and url
 * plus a data object whose fields are arrays read at index 0. Filter fields are matched against
 * the enum sets held in FiltrosParametrosWS.parametros, so that static map must be filled before
 * parsing. The getSpannableString methods then read the private filter fields back through shared
 * helpers that each append one bold-labelled line, while ingredient quantities are stored per
 * NUMERO_COMENSALES_DEFECTO diners and rescaled on the way in and out.
 */
package es.velvanex.recetas.datos;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;

import es.velvanex.recetas.R;
import es.velvanex.recetas.bd.DbAdapterIngredientesReceta;
import es.velvanex.recetas.bd.DbAdapterRecetasFavoritas;
import es.velvanex.recetas.ws.FiltrosParametrosWS;
import es.velvanex.recetas.ws.FiltrosParametrosWS.AlimentoValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.CocinaRegionalValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.EnfermedadesValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.EtapasVidaValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.HierbasAromaticasValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.Parametros;
import es.velvanex.recetas.ws.FiltrosParametrosWS.TecnicaCulinariaValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.TemperaturaServirValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.TemporadaValores;
import es.velvanex.recetas.ws.FiltrosParametrosWS.TexturaValores;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class Receta implements Serializable{

    /**
     * JSON keys for a recipe; URL_EN_CONSUMER, ID and DATA are read from the top level of a recipe
     * object, the others from inside its data object.
     */
    private static final String URL_EN_CONSUMER = "url";
    private static final String ID = "id";
    private static final String TITULO = "titulo";
    private static final String RECETA_TIPO_PLATO = "receta_tipo_plato";
    private static final String RECETA_COMENTARIO = "receta_comentario";
    private static final String DATA = "data";
    private static final String CUERPO = "cuerpo";
    private static final String IMAGEN = "imagen";
    private static final String VIDEO = "video";
    private static final String RECETA_INGREDIENTES = "receta_ingredientes";
    private static final String RECETA_PRECIO = "receta_precio";
    private static final String RECETA_TIEMPO = "receta_tiempo";
    private static final String RECETA_DIFICULTAD = "receta_dificultad";
    private static final String RECETA_CATEGORIA = "receta_categoria";
    private static final String RECETA_VEGETARIANO = "receta_vegetariana";
    private static final String RECETA_COCINA_INTERNACIONAL = "receta_internacional";
    private static final String RECETA_OCASIONES_ESPECIALES = "receta_ocasion_especial";
    private static final String RECETA_SALSA = "receta_salsa";
    private static final String RECETA_TRUCO_TEXTO = "receta_truco_texto";
    private static final String VIDEO_TRUCO = "videotruco";
    public static final String SEMAFORO = "semaforo";
    public static final String VERSIONES = "versiones";
    private static final String RECETA_COMENTARIO_GASTRONOMICO = "receta_comentario_gastronomico";

    /**
     * String fields default to empty so the length checks in the getSpannableString methods need
     * no null checks, while the lists imagenes, videos, videosTrucos, ingredientes and semaforos
     * stay null when their key is absent.
     */
    public int         	id = 0;
	public long	     	id_auto = 0;
	public String      	titulo = "";
	public String		url_en_consumer = "";
	/**
	 * Stays null until a JSON containing receta_ingredientes is mapped; obtenerIngredientes clones
	 * it, so it must be set before that call.
	 */
	ArrayList<Ingrediente> ingredientes;
	public String      	tipoPlato = "";
	public String      	cuerpo = "";
    public ArrayList<String> imagenes;
    public ArrayList<Video> videos;
    public ArrayList<Video> videosTrucos;
    public String      	imagenP = "";
	public String      	imagenG = "";
    public String      	comentarioGastronomico = "";
	public String 		dificultad = "";
	public String      	tiempo = "";
    public String      	comentarioDietetico = "";
    /* Se guarda el numero de comensales para hacer el calculo, por defecto 4 (constante con el valor por defecto) */
	public int numeroComensales = NUMERO_COMENSALES_DEFECTO;

	/** Versiones. **/
	public ArrayList<Version> versiones = new ArrayList<Version>();
	
	/** Numero de comensales por defecto. */
	static final int NUMERO_COMENSALES_DEFECTO = 4;
	
	
	/** Campos para guardar filtros y parametros. **/
	private String precio = "";
	
	/**
	 * The value -1 marks a flag that was not present in the JSON; vegetariano, salsa and picante
	 * otherwise hold the integer from the first element of their array.
	 */
	private int vegetariano = -1;
	private String categoria = "";
	private ArrayList<String> cocinaRegional = new ArrayList<String>();
	private String cocinaInternacional = "";	
	private String ocasionesEspeciales = "";
	/**
	 * The capacity of 4 is only an initial size; the list grows if more season keys match.
	 */
	private ArrayList<String> temporada = new ArrayList<String>(4);	
	private String elaboracion = "";
	private ArrayList<String> tecnica = new ArrayList<String>();
	private int salsa = -1;
	private int picante = -1;
	private ArrayList<String> alimento = new ArrayList<String>();
	private ArrayList<String> hierbasAromaticas = new ArrayList<String>();
	private ArrayList<String> temperaturaServir = new ArrayList<String>();
	private ArrayList<String> textura = new ArrayList<String>();
    private String trucoTexto = "";

	/**
	 * Keys have the form "<text value>-<enum name>" and are ordered ignoring case, so entries sort
	 * by the service's text first, and the appended name keeps two diseases with the same text
	 * from overwriting each other.
	 */
	private TreeMap<String, FiltrosParametrosWS.EnfermedadesValores> enfermedades =
			new TreeMap<String, FiltrosParametrosWS.EnfermedadesValores>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Maps each matched life-stage enum name to the text the service sent for it.
	 */
	private HashMap<String, String> etapasVida = new HashMap<String, String>();
	
	public ArrayList<Semaforo> semaforos;
	/**fin de campos para parametros*/


	@Override
	public String toString(){
		// Any string conversion of a recipe, such as in a list, shows its title.
		return this.titulo;
	}

    /**
     * On any IOException, malformed JSON included, the stack trace is printed and the default
     * Receta created above, with empty fields, is returned instead of null.
     */
    static Receta convertirJSON(String JSON){

        Receta receta = new Receta();

		try {
			ObjectMapper jsonMapper = new ObjectMapper();
			jsonMapper.getDeserializationConfig().without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
			JsonNode objeto = jsonMapper.readTree(JSON);
			receta = mapearJsonNode(objeto);

		} catch (IOException e) {
			e.printStackTrace();
		}

        return receta;

    }

	/**
	 * @throws java.net.SocketException que relanza cuando falla la conexion
	 */
	static Receta convertirJSON(URL url) throws SocketException {

        // A SocketException from the connection is logged and rethrown as a new SocketException
        // without the original message, so callers can tell a network drop from other I/O errors,
        // which yield an empty default Receta as in the String version.
        Receta receta = new Receta();

        try {
            ObjectMapper jsonMapper = new ObjectMapper();
            jsonMapper.getDeserializationConfig().without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);

                JsonNode objeto = jsonMapper.readTree(url);
                receta = mapearJsonNode(objeto);

		} catch (SocketException e) {
			Log.e("[SOCKET]", e.toString());
			throw new SocketException();
        } catch (IOException e) {
            e.printStackTrace();
        }

		return receta;

	}

	/**
	 * The top-level id and url and data.titulo are read without has checks, and JsonNode.get
	 * returns null for a missing key, so those three must be present; every other field is
	 * optional and read only when its key exists, taking element 0 of its JSON array.
	 */
	private static Receta mapearJsonNode(JsonNode objeto) {
		Receta receta = new Receta();
		JsonNode data = objeto.get(DATA);

		receta.id = objeto.get(ID).getIntValue();
		receta.url_en_consumer = objeto.get(URL_EN_CONSUMER).getTextValue();
		receta.titulo = data.get(TITULO).get(0).getTextValue();

		if(data.has(RECETA_TIPO_PLATO) == true){
			receta.tipoPlato = data.get(RECETA_TIPO_PLATO).get(0).getTextValue();
		}

		if(data.has(IMAGEN)){
			receta.imagenes = Imagenes.mapearReceta(data);
			// With one image it becomes the large image; with two, index 0 is large and index 1
			// small; any other count leaves both imagenP and imagenG empty while imagenes still
			// holds the list.
			switch(receta.imagenes.size()){
				case 1:
					receta.imagenG = receta.imagenes.get(0);
					break;
				case 2:
					receta.imagenP = receta.imagenes.get(1);
					receta.imagenG = receta.imagenes.get(0);
					break;
			}
		}

		if (data.has(VIDEO)){
			receta.videos = Video.mapearReceta(data);
		}

		if (data.has(VIDEO_TRUCO)){
			receta.videosTrucos = Video.mapearRecetaTruco(data);
		}

		if(data.has(CUERPO) == true){
            // Windows line breaks are turned into "\n" so the body text uses a single line-break
            // style.
            receta.cuerpo = data.get(CUERPO).get(0).getTextValue().replace("\r\n", "\n");
		}
		if(data.has(RECETA_INGREDIENTES) == true){
            receta.ingredientes = Ingrediente.mapearRecetaIngredientes(data);
		}
		if(data.has(RECETA_COMENTARIO) == true){
            receta.comentarioDietetico = data.get(RECETA_COMENTARIO).get(0).getTextValue();
        }
        if(data.has(RECETA_COMENTARIO_GASTRONOMICO) == true){
			receta.comentarioGastronomico = data.get(RECETA_COMENTARIO_GASTRONOMICO).get(0).getTextValue();
        }
		if(data.has(RECETA_PRECIO) == true){
            receta.precio = data.get(RECETA_PRECIO).get(0).getTextValue();
		}
		if(data.has(RECETA_TIEMPO)){
            receta.tiempo = data.get(RECETA_TIEMPO).get(0).getTextValue();
		}
		if(data.has(RECETA_DIFICULTAD)){
            receta.dificultad = data.get(RECETA_DIFICULTAD).get(0).getTextValue();
		}
		if(data.has(RECETA_CATEGORIA)){
            receta.categoria = data.get(RECETA_CATEGORIA).get(0).getTextValue();
		}
		if(data.has(RECETA_VEGETARIANO)){
            receta.vegetariano = data.get(RECETA_VEGETARIANO).get(0).getIntValue();
		}
		// Each filter category follows the same pattern: walk every enum value registered for it
		// in FiltrosParametrosWS.parametros and add the value's name when data contains that
		// value's parameter key. Only the key's presence matters, not its contents, and the cast
		// must match the category's enum type.
		EnumSet<?> valores = FiltrosParametrosWS.parametros.get(Parametros.COCINA_REGIONAL);
		for (Object value : valores) {
			if(data.has(((CocinaRegionalValores) value).getParametroName())){
                receta.cocinaRegional.add(value.toString());
			}
        }
		if(data.has(RECETA_COCINA_INTERNACIONAL)){
            receta.cocinaInternacional = data.get(RECETA_COCINA_INTERNACIONAL).get(0).getTextValue();
		}
		if(data.has(RECETA_OCASIONES_ESPECIALES)){
            receta.ocasionesEspeciales = data.get(RECETA_OCASIONES_ESPECIALES).get(0).getTextValue();
		}
		valores = FiltrosParametrosWS.parametros.get(Parametros.TEMPORADA);
		for (Object value : valores) {
			if(data.has(((TemporadaValores) value).getParametroName())){
                receta.temporada.add(value.toString());
			}
        }
		valores = FiltrosParametrosWS.parametros.get(Parametros.TECNICA_CULINARIA);
		for (Object value : valores) {
			if(data.has(((TecnicaCulinariaValores) value).getParametroName())){
                receta.tecnica.add(value.toString());
			}
        }
		if(data.has(RECETA_SALSA)){
			// The value comes from the parameter key of SalsaValores.CON_SALSA, and asInt converts
			// its first element to an int.
			String keySalsa = FiltrosParametrosWS.SalsaValores.CON_SALSA.getParametroName();
			JsonNode jsonArray =  data.get(keySalsa);
            receta.salsa = jsonArray.get(0).asInt();
		}
		if(data.has(FiltrosParametrosWS.PicanteValores.ES_PICANTE.getParametroName()) == true){
            receta.picante = data.get(FiltrosParametrosWS.PicanteValores.ES_PICANTE.getParametroName()).get(0).getIntValue();
		}
		valores = FiltrosParametrosWS.parametros.get(Parametros.ALIMENTO);
		for (Object value : valores) {
			if(data.has(((AlimentoValores) value).getParametroName())){
                receta.alimento.add(value.toString());
			}
        }
		valores = FiltrosParametrosWS.parametros.get(Parametros.HIERBAS_AROMATICAS);
		for (Object value : valores) {
			if(data.has(((HierbasAromaticasValores) value).getParametroName())){
                receta.hierbasAromaticas.add(value.toString());
			}
        }
		valores = FiltrosParametrosWS.parametros.get(Parametros.TEMPERATURA_SERVIR);
		for (Object value : valores) {
			if(data.has(((TemperaturaServirValores) value).getParametroName())){
                receta.temperaturaServir.add(value.toString());
			}
        }
			valores = FiltrosParametrosWS.parametros.get(Parametros.TEXTURA);
			for (Object value : valores) {
				if(data.has(((TexturaValores) value).getParametroName())){
					receta.textura.add(value.toString());
				}
        }
        if(data.has(RECETA_TRUCO_TEXTO)){
            receta.trucoTexto = data.get(RECETA_TRUCO_TEXTO).get(0).getTextValue();
        }
        valores = FiltrosParametrosWS.parametros.get(Parametros.ENFERMEDADES);
		for (Object value : valores) {
			if(data.has(((EnfermedadesValores) value).getParametroName())){
                // Unlike the list categories, the sent text is kept: it is prefixed to the enum
                // name to form the sorted key described on the field, with the enum value itself
                // stored.
                receta.enfermedades.put(data.get(((EnfermedadesValores) value).getParametroName()).get(0).getTextValue()+"-"+value.toString(), (EnfermedadesValores) value);
			}
        }
		valores = FiltrosParametrosWS.parametros.get(Parametros.ETAPAS_VIDA);
		for (Object value : valores) {
			if(data.has(((EtapasVidaValores) value).getParametroName())){
                // Stores the text sent for each matched life stage under the enum name.
                receta.etapasVida.put(value.toString(), data.get(((EtapasVidaValores) value).getParametroName()).get(0).getTextValue());
			}
        }
		// semaforos stays null without its key, while versiones keeps its initial empty list.
		if(data.has(SEMAFORO)){
            receta.semaforos = Semaforo.mapearRecetaSemaforo(data);
		}

		if(data.has(VERSIONES)){
            receta.versiones = Version.mapearRecetaVersion(data);
        }
		return receta;
	}


	/**
	 * Lighter mapping used by convertirJSONIngrediente: only id, url and the ingredient list are
	 * set, and every other field keeps its default.
	 */
	private static Receta mapearJsonNodeIngrediente(JsonNode objeto) {
		Receta receta = new Receta();
		JsonNode data = objeto.get(DATA);

		receta.id = objeto.get(ID).getIntValue();
		receta.url_en_consumer = objeto.get(URL_EN_CONSUMER).getTextValue();

		if(data.has(RECETA_INGREDIENTES) == true){
			receta.ingredientes = Ingrediente.mapearRecetaIngredientes(data);
		}

		return receta;
	}

	/**
	 * Maps an already parsed recipe node; the list parsers call it for each array element.
	 */
	static Receta convertirJSON(JsonNode objeto) {
		return mapearJsonNode(objeto);
	}
    public static Receta recetaDeJSON(String jSONString){
        return convertirJSON(jSONString);
    }
    public static Receta recetaDeJSON(JsonNode objeto){
        return convertirJSON(objeto);
    }
    /**
     * The string is parsed twice: once to look for a top-level "error" key, which yields an empty
     * list, and once to read the "contents" array, each element of which becomes one Receta in
     * order. A "contents" value that is not an array, or a parse error, also returns the empty
     * list.
     */
    public static ArrayList<Receta> recetasDeJSON(String json){

        ArrayList<Receta> recetas = new ArrayList<Receta>();
        ObjectMapper jsonMapper = new ObjectMapper();
        try {
            if(!jsonMapper.readTree(json).has("error")){

                JsonNode contenidos = jsonMapper.readTree(json).get("contents");
                if(contenidos.isArray()){
                    Iterator<JsonNode> iterator = contenidos.getElements();
                    while(iterator.hasNext()){
                        JsonNode objeto = iterator.next();
                        Receta receta = Receta.convertirJSON(objeto);
                        recetas.add(receta);
                    }
                }
            }

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return recetas;

    }

	/**
	 * Works like recetasDeJSON(String), except the recipes are expected as a top-level array
	 * rather than under "contents".
	 */
	public static ArrayList<Receta> recetasAlternativasDeJSON(String json) {
		ArrayList<Receta> recetas = new ArrayList<Receta>();
		ObjectMapper jsonMapper = new ObjectMapper();
		try {
			if(!jsonMapper.readTree(json).has("error")){
				JsonNode contenidos = jsonMapper.readTree(json);
				if(!contenidos.isNull() && contenidos.isArray()){
					Iterator<JsonNode> iterator = contenidos.getElements();
					while(iterator.hasNext()){
						JsonNode objeto = iterator.next();
						Receta receta = Receta.convertirJSON(objeto);
						recetas.add(receta);
					}
				}
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return recetas;
	}

    /**
     * Reads from the URL once with no "error" check; the response must contain "contents", and I/O
     * failures return an empty list.
     */
    public static ArrayList<Receta> recetasDeJSON(URL url){

        ArrayList<Receta> recetas = new ArrayList<Receta>();
        ObjectMapper jsonMapper = new ObjectMapper();
        try {
            JsonNode contenidos = jsonMapper.readTree(url).get("contents");
            if(contenidos.isArray()){
                Iterator<JsonNode> iterator = contenidos.getElements();
                while(iterator.hasNext()){
                    JsonNode objeto = iterator.next();
                    Receta receta = Receta.convertirJSON(objeto);
                    recetas.add(receta);
                }
            }

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return recetas;

    }

	/**
	 * Obtener ingredientes por número comensales.
	 * @param numeroComensales. numero de comensales
	 * @param numeroAnteriorComensales. numero anterior de comensales (significa valor actual de comensales, 
	 * su nombre es debido a que al insertar este dato se debe insertar los comensales anteriores a la modificacion)
	 * @return Retorna los ingredientes por comensales
	 */
	public ArrayList<Ingrediente> obtenerIngredientes(int numeroComensales, int numeroAnteriorComensales){
		
		// clone copies the list but not its Ingrediente objects, so the scaled cantidad is written
		// into the same objects that ingredientes holds, and a later call starts from already
		// scaled values; passing the current count as numeroAnteriorComensales keeps successive
		// calls consistent. Example: 300 for 4 diners asked for 6 gives 300 * 6 / 4 = 450.
		// numeroAnteriorComensales must not be 0.
		@SuppressWarnings("unchecked")
		ArrayList<Ingrediente> copiaIngrediente = (ArrayList<Ingrediente>)ingredientes.clone();
		
		for (int i = copiaIngrediente.size() - 1; i>=0;  i--){
			copiaIngrediente.get(i).cantidad = copiaIngrediente.get(i).cantidad * numeroComensales / numeroAnteriorComensales;				
		}
		
		// The new count is remembered so the next call can pass it as numeroAnteriorComensales.
		this.numeroComensales = numeroComensales;
		
		return copiaIngrediente;
		
	}
    public static Receta recetaDeURL(URL url) throws SocketException {
        return convertirJSON(url);
    }

    public static ArrayList<Receta> recetasDeURL(URL url){
        return recetasDeJSON(url);
    }

	/**
	 * Builds the information block with one bold-labelled line for each non-empty value among
	 * price, difficulty and time, in that order; a precio of "5" gives the price label followed by
	 * " 5 €" and a line break.
	 */
	public static CharSequence getSpannableStringInformacion(Resources res, Receta receta) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		if(receta.precio.length() > 0){
			obtenerTextoFichaString(res, receta, ssb, R.string.precio, receta.precio, "€");
		}	
		if(receta.dificultad.length() > 0){
			obtenerTextoFichaString(res, receta, ssb, R.string.dificultad, receta.dificultad);
		}
		if(receta.tiempo.length() > 0){
			obtenerTextoFichaString(res, receta, ssb, R.string.tiempo_preparacion, receta.tiempo);
		}	
  		
		return ssb;
	}

	/**
	 * Appends the bold label, then the list items separated by commas, each preceded by a space,
	 * with no comma after the last: ["a","b"] gives " a, b" and a line break. The receta argument
	 * is not read.
	 */
	private static void obtenerTextoFichaMultivalor(Resources res, Receta receta, SpannableStringBuilder ssb, int idCadena, ArrayList<String> lista) {
		String subtitulo = res.getString(idCadena);

		SpannableString spannableString =  new SpannableString(subtitulo);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, subtitulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		ssb.append(spannableString);

		for(int i=0; i<lista.size(); i++){
			ssb.append(" "+lista.get(i)+((i<lista.size()-1)? ", ":""));
		}
		ssb.append("\n");
	}
	
	/** Pegar linea a la ficha **/
	private static void obtenerTextoFichaString(Resources res, Receta receta, SpannableStringBuilder ssb, int idCadena, String cadena) {
		String subtitulo = res.getString(idCadena);
		SpannableString spannableString =  new SpannableString(subtitulo);
		// SPAN_INCLUSIVE_EXCLUSIVE keeps the bold span from growing over text appended at its end,
		// so only the label is bold.
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, subtitulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(spannableString).append(" "+cadena+"\n");
	}
	
	/** Pegar linea a la ficha con unidad**/
	private static void obtenerTextoFichaString(Resources res, Receta receta, SpannableStringBuilder ssb, int idCadena, String cadena, String unidad) {
		String subtitulo = res.getString(idCadena);
		SpannableString spannableString =  new SpannableString(subtitulo);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, subtitulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		ssb.append(spannableString).append(" "+cadena+" "+unidad+"\n");
    }
	
	/**
	 * With an empty subtitle the line has no bold label and starts with a single space before the
	 * text.
	 */
	private static void obtenerTextoFichaStringSinTitulo(Resources res, Receta receta, SpannableStringBuilder ssb, String cadena) {
		String subtitulo = "";
		SpannableString spannableString =  new SpannableString(subtitulo);
		ssb.append(spannableString).append(" "+cadena+"\n");
	}
	
	/**
	 * Only the value 1 shows valorTrue; 0 or any other number shows valorFalse, and the callers
	 * filter out -1 before calling.
	 */
	private static void obtenerTextoFichaBooleano(Resources res, Receta receta, SpannableStringBuilder ssb, int idCadena, int booleano, String valorTrue, String valorFalse) {
		String cadena = res.getString(idCadena);
		SpannableString spannableString =  new SpannableString(cadena);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, cadena.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);	
		ssb.append(spannableString).append(" "+((booleano == 1) ? valorTrue : valorFalse)+"\n");
	}

	/**
	 * Builds the preparation block in a fixed order (technique, sauce, spicy, food, herbs, serving
	 * temperature, texture, gastronomic comment, tip, elaboration), skipping empty lists, empty
	 * strings and -1 flags.
	 */
	public static CharSequence getSpannableStringPreparacion(Resources res, Receta receta) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		if(receta.tecnica.size() > 0){
			obtenerTextoFichaMultivalor(res, receta, ssb, R.string.tecnica, receta.tecnica);
		}
		if(receta.salsa != -1){
			obtenerTextoFichaBooleano(res, receta, ssb, R.string.salsa, receta.salsa, "Sí", "No");
		}
		if(receta.picante != -1){
			obtenerTextoFichaBooleano(res, receta, ssb, R.string.picante, receta.picante, "Sí", "No");
		}	
		if(receta.alimento.size() > 0){
			obtenerTextoFichaMultivalor(res, receta, ssb, R.string.alimento, receta.alimento);
		}
		if(receta.hierbasAromaticas.size() > 0){
			obtenerTextoFichaMultivalor(res, receta, ssb, R.string.hierbas_aromaticas, receta.hierbasAromaticas);
		}
		if(receta.temperaturaServir.size() > 0){
			obtenerTextoFichaMultivalor(res, receta, ssb, R.string.temperatura_servir, receta.temperaturaServir);
		}
		if(receta.textura.size() > 0){
			obtenerTextoFichaMultivalor(res, receta, ssb, R.string.textura, receta.textura);
		}
        if(receta.comentarioGastronomico.length() > 0){
        	obtenerTextoFichaString(res, receta, ssb, R.string.comentario_gastronomico, receta.comentarioGastronomico);
        }
        if(receta.trucoTexto.length() > 0){
            obtenerTextoFichaString(res, receta, ssb, R.string.truco_texto, receta.trucoTexto);
        }

        if(receta.elaboracion.length() > 0){
			obtenerTextoFichaString(res, receta, ssb, R.string.elaboracion, receta.elaboracion);
		}
		
		return ssb;
    }
	
	/**
	 * The dietary comment is the only content and is added without a label.
	 */
	public static CharSequence getSpannableStringSalud(Resources res, Receta receta) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(receta.comentarioDietetico.length() > 0){
			obtenerTextoFichaStringSinTitulo(res, receta, ssb, receta.comentarioDietetico);
        }
        
		return ssb;
    }

	/**
	 * Returns only the life-stage names, not the text stored for each, and the order follows
	 * HashMap iteration, which is not defined.
	 */
	public static ArrayList<String> getListaEtapasVidaSalud(Receta receta) {
		ArrayList<String> lista = new ArrayList<String>();
		
		for (String keyEtapasVida : receta.etapasVida.keySet()) {
			lista.add(keyEtapasVida);
		}
	    
		return lista;
	}
	
	/**
	 * Returns the recipe's own map, so changes made by the caller show up in the recipe.
	 */
	public static TreeMap<String, EnfermedadesValores> getListaEnfermedades(Receta receta) {
	    return receta.enfermedades;
	}
	
	public static Receta recetaDeURLIngredientes(URL url) {
		return convertirJSONIngrediente(url);
	}
	
	/**
	 * Unlike convertirJSON(URL), an IOException here returns null rather than a default Receta, so
	 * callers must check the result.
	 */
	private static Receta convertirJSONIngrediente(URL url){

		Receta receta = null;
		
		try {
			ObjectMapper jsonMapper = new ObjectMapper();
			jsonMapper.getDeserializationConfig().without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
			
				JsonNode objeto = jsonMapper.readTree(url);
				receta = mapearJsonNodeIngrediente(objeto);
				
		} catch (IOException e) {
				e.printStackTrace();
			}
			
		return receta;
	}

	/**
	 * Quantities are stored normalised to NUMERO_COMENSALES_DEFECTO (4) diners, so 300 for 6
	 * diners is stored as 200. obtenerIngredientesGuardados divides by the same constant to undo
	 * this. comensalesReceta must not be 0.
	 */
	public static void guardarIngrediente(long idReceta, ArrayList<Ingrediente> arrIngredientes, int comensalesReceta, Context context) {

		/** Guardamos ingredientes. **/
		DbAdapterIngredientesReceta adapterIngrediente = new DbAdapterIngredientesReceta(context);
		adapterIngrediente.open();
		// Rows are written only when the recipe has none yet, so saving again neither duplicates
		// nor updates the stored quantities.
		boolean ingredienteExiste = adapterIngrediente.existeReceta(idReceta);
		if(!ingredienteExiste){
			/* para 4 comensales*/
			for(int i=0; i<arrIngredientes.size(); i++){
				// Each row also keeps the original diner count alongside the normalised quantity.
				adapterIngrediente.createIngrediente(idReceta, arrIngredientes.get(i).nombre, arrIngredientes.get(i).unidad, arrIngredientes.get(i).cantidad * NUMERO_COMENSALES_DEFECTO / comensalesReceta, comensalesReceta);
			}
		}
		adapterIngrediente.close();
		
	}

	public static ArrayList<Ingrediente> obtenerIngredientesGuardados(long idReceta, int numeroComensales, Context context) {

		DbAdapterIngredientesReceta adapterIngrediente = new DbAdapterIngredientesReceta(context);
		adapterIngrediente.open();
		
		// Columns are read by position: 0 id, 2 name, 3 unit, 4 quantity.
		Cursor  cursor = adapterIngrediente.ingredientesEnReceta(idReceta);
		
		cursor.moveToFirst();
		
		ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
		// On an empty cursor moveToFirst finds no row and isAfterLast is already true, so the loop
		// does not run and an empty list is returned.
		while (cursor.isAfterLast() == false){
			
			Ingrediente ing = new Ingrediente();
			// The add comes after every read, so a row whose read throws is skipped silently and
			// the loop moves on.
			try{
				ing.nombre = cursor.getString(2);
				ing.id = cursor.getLong(0);

					// Reverses the normalisation done in guardarIngrediente: 200 stored for 4
					// diners, asked for 6, gives 200 * 6 / 4 = 300.
					ing.cantidad = cursor.getFloat(4) * numeroComensales / NUMERO_COMENSALES_DEFECTO;
					ing.unidad = cursor.getString(3);
					arrIngredientes.add(ing);
			
			} catch(Exception e){       
	          
	        }
			
			cursor.moveToNext();
			
		}

		cursor.close();
		adapterIngrediente.close();
		return arrIngredientes;
	}
    
    /**
     * Builds lightweight recipes for the favourites list from columns 0 to 4 (id, title, diners,
     * small image, url); every other field keeps its default, and ingredientes stays null.
     */
    public static ArrayList<Receta> obtenerRecetasFavoritas(Context context) {

		DbAdapterRecetasFavoritas adapter = new DbAdapterRecetasFavoritas(context);
		adapter.open();
        
		Cursor  cursor = adapter.findRecetasFavoritas();
		cursor.moveToFirst();
		
		ArrayList<Receta> arrRecetas = new ArrayList<Receta>();
		
		while (cursor.isAfterLast() == false){

			Receta receta = new Receta();

			receta.id = cursor.getInt(0);
			receta.titulo = cursor.getString(1);
			receta.numeroComensales = cursor.getInt(2);
			receta.imagenP = cursor.getString(3);
			receta.url_en_consumer = cursor.getString(4);

			arrRecetas.add(receta);
			cursor.moveToNext();

        }

		cursor.close();
		adapter.close();
		        
        return arrRecetas;
    }

}
