/*
 * Serializable holder for one user's profile data. The boxed Integer fields may be null, and the
 * ids_gusto and enfermedades fields hold text, not lists.
 */
package es.velvanex.recetas.datos;

import java.io.Serializable;

/**
 * Esta clase almacena los datos del perfil de un usuario.
 */
public class Perfil  implements Serializable {

	public long id;
	public String nombre;
	public Integer edad;
	public String sexo;
	public boolean activado;
	public Integer estatura;
	public Integer peso;
	public String actividad;
	public String embarazo;
	public Integer calorias;
	public String email;
	public String ids_gusto_ok;
	public String ids_gusto_ko;
	public String enfermedadesSelectIds;
	public String enfermedadesSelectNombre;
	
}
