package es.velvanex.recetas;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.adapter.GalleryAdapter;
import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.bd.DbAdapterRecetasFavoritas;
import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.datos.Version;
import es.velvanex.recetas.datos.Video;
import es.velvanex.recetas.utils.CustomTabs;
import es.velvanex.recetas.ws.ProxyWS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Ficha de una receta (extra "receta" con su id, y "comensales" cuando viene de un menú o de
 * favoritas): título, galería de fotos, versiones y vídeos, información, las pestañas Preparación,
 * Salud y Comentarios, y los botones para añadirla a favoritas, a un menú o a una lista,
 * compartirla o subir una foto.
 */
public class RecetaFichaActivity extends TabActivity implements AdapterView.OnItemClickListener {

	private static final int COMPARTIR = 1;
	/** Resultado de CompartirEnRedesActivity cuando se elige Facebook. */
	private static final int COMPARTIR_FACEBOOK = 2;
	private static final String URL_COMPARTIR_FACEBOOK = "https://www.facebook.com/sharer/sharer.php?u=";

	/** Receta mostrada; la leen sus pestañas y las pantallas que abre. */
	public static Receta receta;
	/** Ingredientes de la receta para los comensales mostrados. */
	public static ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();

	/** En la galería van las fotos de la receta, luego las de sus versiones y luego los vídeos. */
	private int posVersiones;
	private int posVideos;
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receta_ficha);
		// La receta se pide al servicio web en el hilo principal, como en RecetasActivity.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Bundle extras = getIntent().getExtras();
		receta = ProxyWS.getReceta(extras.getInt("receta"));
		if (receta == null || receta.id == 0) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.error_cargar_receta), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Desde un menú o favoritas llegan los comensales guardados; si no, los de la receta.
		int comensales = receta.numeroComensales;
		if (extras.containsKey("comensales")) {
			comensales = extras.getInt("comensales");
		}
		arrIngredientes = receta.obtenerIngredientes(comensales, receta.numeroComensales);

		((TextView) findViewById(R.id.tvTitulo)).setText(receta.titulo);
		((TextView) findViewById(R.id.tvInformacion)).setText(Receta.getSpannableStringInformacion(getResources(), receta), TextView.BufferType.SPANNABLE);

		bindGaleria();
		bindPestanas();
		bindBotones();
	}

	private void bindGaleria() {
		ArrayList<String> urls = new ArrayList<String>();
		if (receta.imagenes != null) {
			urls.addAll(receta.imagenes);
		}
		posVersiones = urls.size();
		for (Version version : receta.versiones) {
			urls.add(version.imagen);
		}
		posVideos = urls.size();
		if (receta.videos != null) {
			videos.addAll(receta.videos);
		}
		if (receta.videosTrucos != null) {
			videos.addAll(receta.videosTrucos);
		}
		for (Video video : videos) {
			urls.add(video.imagen);
		}

		Gallery galeria = (Gallery) findViewById(R.id.galeria);
		galeria.setAdapter(new GalleryAdapter(this, urls, posVideos, videos.size(), this));
		galeria.setOnItemClickListener(this);
	}

	/**
	 * La foto de una versión abre VerImagenActivity y un vídeo, videosActivity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= posVideos) {
			Intent i = new Intent(this, videosActivity.class);
			i.putExtra("idVideo", videos.get(position - posVideos).id);
			startActivity(i);
		} else if (position >= posVersiones) {
			Intent i = new Intent(this, VerImagenActivity.class);
			i.putExtra("positionOfImage", position - posVersiones);
			i.putExtra("tituloReceta", receta.titulo);
			startActivity(i);
		}
	}

	private void bindPestanas() {
		Resources res = getResources();
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass(this, RecetaPreparacion.class);
		spec = tabHost.newTabSpec("Preparacion").setIndicator(CustomTabs.crearMiTab(this, R.drawable.tab_bg_principal, res.getString(R.string.tab_preparacion), res.getDrawable(R.drawable.ico_tab_preparacion))).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, RecetaSalud.class);
		spec = tabHost.newTabSpec("Salud").setIndicator(CustomTabs.crearMiTab(this, R.drawable.tab_bg_principal, res.getString(R.string.tab_salud), res.getDrawable(R.drawable.ico_tab_salud))).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, RecetaComentarios.class);
		intent.putExtra("tituloReceta", receta.titulo);
		spec = tabHost.newTabSpec("Comentarios").setIndicator(CustomTabs.crearMiTab(this, R.drawable.tab_bg_principal, res.getString(R.string.tab_comentarios), res.getDrawable(R.drawable.ico_tab_comentarios))).setContent(intent);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);
	}

	private void bindBotones() {
		findViewById(R.id.btnFavorita).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DbAdapterRecetasFavoritas adapter = new DbAdapterRecetasFavoritas(getBaseContext());
				adapter.open();
				long insertado = adapter.createRecetaFavorita(receta.id, receta.titulo, receta.numeroComensales, imagenReceta(), receta.url_en_consumer);
				adapter.close();
				// -1: ya era favorita
				int mensaje = (insertado == -1) ? R.string.ko_anadir_favorita : R.string.ok_anadir_favorita;
				Toast.makeText(getBaseContext(), getResources().getString(mensaje), Toast.LENGTH_LONG).show();
			}
		});

		findViewById(R.id.btnAnadirAMenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RecetaFichaActivity.this, MenuAnadirReceta.class);
				i.putExtra("idReceta", receta.id);
				i.putExtra("tituloReceta", receta.titulo);
				i.putExtra("comensalesReceta", receta.numeroComensales);
				i.putExtra("urlImagen", imagenReceta());
				i.putExtra("urlEnConsumer", receta.url_en_consumer);
				startActivity(i);
			}
		});

		findViewById(R.id.btnAnadirALista).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RecetaFichaActivity.this, ListaAnadirReceta.class);
				i.putExtra("idReceta", receta.id);
				i.putExtra("comensalesReceta", receta.numeroComensales);
				startActivity(i);
			}
		});

		findViewById(R.id.btnCompartir).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RecetaFichaActivity.this, CompartirEnRedesActivity.class);
				i.putExtra("idReceta", receta.id);
				startActivityForResult(i, COMPARTIR);
			}
		});

		findViewById(R.id.btnSubirFoto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subirFoto();
			}
		});
	}

	/**
	 * Con nombre y email en el perfil guardado se elige la foto; si no, se propone ir al perfil.
	 */
	private void subirFoto() {
		String nombre = null;
		String email = null;
		DbAdapterPerfil adapterPerfil = new DbAdapterPerfil(getBaseContext());
		adapterPerfil.open();
		Cursor perfil = adapterPerfil.findPerfil();
		if (perfil != null && perfil.getCount() > 0) {
			nombre = perfil.getString(1);
			email = perfil.getString(2);
		}
		if (perfil != null) {
			perfil.close();
		}
		adapterPerfil.close();

		Intent i;
		if (nombre != null && !"".equals(nombre) && email != null && !"".equals(email)) {
			i = new Intent(this, ObtenerFotoActivity.class);
			i.putExtra("nombrePerfil", nombre);
			i.putExtra("emailPerfil", email);
		} else {
			i = new Intent(this, RedireccionToPerfilActivity.class);
		}
		i.putExtra("tituloReceta", receta.titulo);
		i.putExtra("idReceta", String.valueOf(receta.id));
		startActivity(i);
	}

	/**
	 * Si se elige Facebook, se abre en el navegador su página para compartir la url de la receta.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMPARTIR && resultCode == COMPARTIR_FACEBOOK) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_COMPARTIR_FACEBOOK + URLEncoder.encode(receta.url_en_consumer, "UTF-8")));
				startActivity(i);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/** La foto pequeña de la receta o, si no tiene, la grande. */
	private String imagenReceta() {
		return !"".equals(receta.imagenP) ? receta.imagenP : receta.imagenG;
	}
}
