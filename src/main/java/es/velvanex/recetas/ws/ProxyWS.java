/*
 * Builds query URLs for a recipe web service, opens each one, reads the whole reply as UTF-8 text
 * and passes it to parsing methods on the data classes. Every endpoint constant is derived from
 * BASE_URL, which a system property can override. The search methods build a base URL first and
 * then, for an activated Perfil, rebuild it with profile parameters through
 * addPerfilParamsToConsumerUrl. Failures are printed and most methods then return null; getReceta
 * instead returns an empty Receta when the socket fails.
 */
package es.velvanex.recetas.ws;

import android.text.TextUtils;
import android.util.Log;

import es.velvanex.recetas.datos.GustosJSON;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.SpinnersValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProxyWS {
    /**
     * Read once when the class loads, and every endpoint constant below is built from it at that
     * time, so setting the property later changes nothing.
     */
    static final String BASE_URL = System.getProperty("recetas.ws.url", "http://www.recetario.example/web-services/");
	static final String GET_ALTERNATIVE_RECIPES = BASE_URL + "get-alternative-recipes/?";
	/**
	 * This prefix already carries query parameters, so the search that uses it continues with "&".
	 */
	static final String GET_CONTENT_LIST = BASE_URL + "get-content-list/?contentType=7&siteNode=1021";
	static final String GET_CONTENT_DATA = ProxyWS.BASE_URL + "get-content-data/?";
	static final String GET_RECIPES_LIST_USING_FILTERS = BASE_URL + "get-recipes-list-using-filters/?";
	static final String GET_INGREDIENTS_LIST = BASE_URL + "get-ingredients-list/";
	private static final String GET_CALORIAS_FOR_PERFIL = BASE_URL + "calcular-calorias-perfil-nutricional" + "/?";
	
	private static final String RESTAR_ENFERMEDADES = "restarEnfermedades=1";
	private static final String CALORIAS = "calorias";
	private static final String INGREDIENTS_UNLIKE = "ingredientsUnlike";
	private static final String INGREDIENTS_LIKE = "ingredientsLike";
	private static final String IGUAL = "=";
	private static final String SEPARATOR = "&";
	
	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. These are the same fields that both search methods request in
	 * their hard-coded attributesToGet.
	 */
	public static final List<String> CAMPOS_DEFECTO = Arrays.asList(new String[]{"titulo", "imagen", "receta_tipo_plato"});
	
	enum RecipesAttributes {
		titulo,
		receta_comensales,
		receta_ingredientes,
		cuerpo,
		imagen,
	}
	
	/**
	 * Each filter adds its getParametro text after an "&", so an empty filter list requests only
	 * the fields and page size. A malformed URL is also an IOException, so every failure here
	 * yields null.
	 */
	public static ArrayList<Receta> getRecetasPorFiltros(List<String> listaCampos, int resultadosPorPagina, List<FiltrosParametrosWS.Valores> filtros) {	
		try {
			// The fields asked for, the page size and each filter's fragment, as in the advanced search.
			StringBuffer stringUrl = new StringBuffer(GET_RECIPES_LIST_USING_FILTERS + "&attributesToGet=" + TextUtils.join(",", listaCampos) + "&resultsPerPage=" + resultadosPorPagina);
			for (FiltrosParametrosWS.Valores filtro : filtros) {
				stringUrl.append(SEPARATOR).append(filtro.getParametro());
			}
			return Receta.recetasDeJSON(ProxyWS.convertStreamToString(new URL(stringUrl.toString()).openStream(), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Page size is fixed at 25 and numPag is sent unchanged. A null textoBusqueda skips encoding
	 * and is concatenated as the literal text null.
	 */
	public static ArrayList<Receta> getRecetasPorBusquedaSimple(String textoBusqueda,int numPag, Perfil perfil) {

		try {
			URL url = new URL(ProxyWS.GET_CONTENT_LIST + "&attributesToGet=titulo,imagen,receta_tipo_plato&resultsPerPage=25&page=" + numPag + "&q=" + (textoBusqueda != null ? URLEncoder.encode(textoBusqueda, "UTF-8") : textoBusqueda));
			
			// Profile terms are added only when the profile is activated; otherwise the profile is
			// ignored.
			if (perfil!=null && perfil.activado) {
				url = addPerfilParamsToConsumerUrl(url, perfil);
			}
			
			Log.d("[getRecetasPorBusquedaSimple] recetas :: ", url.toString());

			ArrayList<Receta> arrayRecetas = Receta.recetasDeJSON(ProxyWS.convertStreamToString(url.openStream(), "UTF-8"));

			return arrayRecetas;
		} catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Appends profile terms in a fixed order: disease fragments, calories, liked ingredients,
	 * disliked ingredients. It builds and returns a new URL, so callers must reassign the result.
	 */
	private static URL addPerfilParamsToConsumerUrl(URL url, Perfil perfil) throws MalformedURLException {
		StringBuffer urlWithPerfilparams = new StringBuffer(url.toString());
		
		// The stored ids are already "&"-joined key=value fragments. Empty pieces are skipped, so
		// a doubled "&" in the stored text does not produce one in the URL.
		if (perfil.enfermedadesSelectIds != null && !"".equals(perfil.enfermedadesSelectIds)) {
			String[] enfermedadesIdsSplit = perfil.enfermedadesSelectIds.split(SEPARATOR);
			for (String enfermedadString : enfermedadesIdsSplit) {
				if (!"".equals(enfermedadString)) {
					
					// Replaces every "A" in the fragment, keys and values alike; for example
					// "idA=4" becomes "idD=4".
					enfermedadString = enfermedadString.replace("A", "D");
					
					urlWithPerfilparams.append(SEPARATOR).append(enfermedadString);
				}
			}
			
			// Appended once, whenever the stored string is non-empty, after all fragments.
			urlWithPerfilparams.append(SEPARATOR).append(RESTAR_ENFERMEDADES);
		}
		
		// Zero or negative calories send no parameter.
		if (perfil.calorias!=null && perfil.calorias > 0) {
			urlWithPerfilparams.append(SEPARATOR);
			urlWithPerfilparams.append(CALORIAS).append(IGUAL).append(perfil.calorias);
		}
		
		if (perfil.ids_gusto_ok!=null && !"".equals(perfil.ids_gusto_ok)) {
			urlWithPerfilparams.append(SEPARATOR); 
			// Spaces are stripped, so "3, 7" is sent as "3,7".
			urlWithPerfilparams.append(INGREDIENTS_LIKE).append(IGUAL).append(perfil.ids_gusto_ok.replace(" ", ""));
		}
		
		if (perfil.ids_gusto_ko!=null && !"".equals(perfil.ids_gusto_ko)) {
			urlWithPerfilparams.append(SEPARATOR); 
			urlWithPerfilparams.append(INGREDIENTS_UNLIKE).append(IGUAL).append(perfil.ids_gusto_ko.replace(" ", ""));
		}
		
		return new URL(urlWithPerfilparams.toString());
	}
	
	/**
	 * Unlike the simple search, an empty text omits q entirely. filtros is appended raw and
	 * unencoded, so it must already begin with "&".
	 */
	public static ArrayList<Receta> getRecetasPorBusquedaAvanzada(String textoBusqueda, String filtros, int numPag, Perfil perfil) {

		try {
			String stringUrl = GET_RECIPES_LIST_USING_FILTERS + "&attributesToGet=titulo,imagen,receta_tipo_plato&resultsPerPage=25&page=" + numPag;
			if(textoBusqueda != null && !"".equals(textoBusqueda)){
				stringUrl = stringUrl + "&q=" + URLEncoder.encode(textoBusqueda, "UTF-8");
			}
			if(filtros != null && !"".equals(filtros)){
				stringUrl = stringUrl + filtros;
			}
			
			URL url = new URL(stringUrl);
			
			if (perfil!=null && perfil.activado) {
				url = addPerfilParamsToConsumerUrl(url, perfil);
			}
			
			Log.d("[getRecetasPorBusquedaAvanzada] recetas :: ", url.toString());

			ArrayList<Receta> arrayRecetas = Receta.recetasDeJSON(ProxyWS.convertStreamToString(url.openStream(), "UTF-8"));

			return arrayRecetas;
		} catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * The reply is parsed with recetasAlternativasDeJSON rather than recetasDeJSON. Any failure
	 * gives null.
	 */
	public static ArrayList<Receta> getRecetasAlternativas(int idReceta) {

		try {
			String stringUrl = ProxyWS.GET_ALTERNATIVE_RECIPES+"id="+idReceta+"&removeTags=1";
			URL url = new URL(stringUrl);
		
            Log.d("recetas", url.toString());
            
			ArrayList<Receta> arrayRecetas = Receta.recetasAlternativasDeJSON(ProxyWS.convertStreamToString(url.openStream(), "UTF-8"));
					
            return arrayRecetas;
		} catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Receta.recetaDeURL performs its own fetch. A SocketException yields a new, empty Receta
	 * rather than null, while a malformed URL leaves the result null.
	 */
	public static Receta getReceta(int idReceta) {
		
		Receta receta=null;
		
		try {
			String stringUrl = ProxyWS.GET_CONTENT_DATA + "id=" + idReceta + "&removeTags=1";
			URL url = new URL(stringUrl);

			Log.d("recetas", url.toString());
			
			receta = Receta.recetaDeURL(url);
		} catch(SocketException e) {
			Log.e("[ProxyWS]", e.toString());
			receta = new Receta();
		} catch (MalformedURLException e) {
			e.printStackTrace();
        }
	
		return receta;
		
	}
	
    /**
     * Rebuilds the reply line by line, ending every line with "\n", so CR LF endings come back as
     * LF.
     */
    private static String convertStreamToString(InputStream is, String encoding) {
        StringBuilder sb = new StringBuilder();

        try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));

			try {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				// A read error keeps whatever text was read before it, and that partial text is
				// returned.
				e.printStackTrace();
			} finally {
				try {
					// Runs in finally, so the stream is closed whether the reading loop ends
					// normally or fails.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e1) {
			// An unsupported encoding name makes the method return an empty string.
			e1.printStackTrace();
		}

        return sb.toString();
    }
    
    
    /**
     * GustosJSON parses and stores the reply itself. Null means the request failed.
     */
    public static GustosJSON getAllIngredientes() {
    	try {
			URL url = new URL(GET_INGREDIENTS_LIST);
			Log.d("[PETICION WS INGRECIENTES] :: ", url.toString());
			GustosJSON gustoJSON = new GustosJSON();
			gustoJSON.almacenarInformacion(convertStreamToString(url.openStream(), "UTF-8"));
			
			return gustoJSON;
		} catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		return null;
    }
    
    
    /**
     * The profile fields are read without null checks, so a missing sexo, actividad or embarazo
     * throws NullPointerException. That exception is not among those caught.
     */
    public static Integer getNumeroDeCalorias(Perfil perfil) {
    	try {
    		StringBuffer urlFormedWithParams = new StringBuffer();
    		urlFormedWithParams.append(GET_CALORIAS_FOR_PERFIL);
    		
    		urlFormedWithParams.append("sexo=").append(perfil.sexo.toLowerCase());
    		urlFormedWithParams.append("&");
    		
    		urlFormedWithParams.append("peso=").append(perfil.peso);
    		urlFormedWithParams.append("&");
    		
    		urlFormedWithParams.append("estatura=").append(perfil.estatura);
    		urlFormedWithParams.append("&");
    		
    		urlFormedWithParams.append("edad=").append(perfil.edad);
    		urlFormedWithParams.append("&");
    		
    		// Sends the second space-separated word; for example "Nivel 2" sends "2". A value with
    		// no space throws ArrayIndexOutOfBoundsException.
    		urlFormedWithParams.append("actividad=").append(perfil.actividad.split(" ")[1]);
    		urlFormedWithParams.append("&");
    		
    		// Option 1 sends only its first word, lowercased. Options 2 and 3 send the whole text
    		// lowercased. Any other value sends no embarazo, and the URL then ends with a trailing
    		// "&".
    		if (perfil.embarazo.equals(SpinnersValues.embarazo_array[1])) {
    			urlFormedWithParams.append("embarazo=").append(perfil.embarazo.split(" ")[0].toLowerCase());
    		} else if (perfil.embarazo.equals(SpinnersValues.embarazo_array[2]) || perfil.embarazo.equals(SpinnersValues.embarazo_array[3])) {
    			urlFormedWithParams.append("embarazo=").append(perfil.embarazo.toLowerCase());
    		}
    		
			URL url = new URL(urlFormedWithParams.toString());
			Log.d("[PETICION WS NUMERO DE CALORIAS] :: ", url.toString());
			// Only the first line is parsed. A non-numeric or empty reply gives null, as a failed read.
			return Integer.valueOf(convertStreamToString(url.openStream(), "UTF-8").split("\n")[0]);
		} catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
		
		return null;
    }
    
}
