package com.raltafen.clm.pse;

import com.raltafen.clm.cnam.core.CNAMParameters;

/**
 * Cles des parametres propres au client PSE
 */
public class PSEParameters extends CNAMParameters {
	
	/** 
	 * URLS SPECIFIQUES AU SERVICE
	 */

	/** URL du serveur PSE */
	public static final String PSE_SERVER_URL = "pse.client.prefixUrl";

	/** Repertoire des fichiers */
	public static final String PSE_FILE_DIRECTORY ="pse.file.directory";

	/** Date d'evaluation */
	public static final String PSE_DATE_EVALUATION ="pse.date.evaluation";

	/** Identifiant PSE */
	public static final String PSE_IDENTIFIANT ="pse.identifiant";

	/**
	 * ID GENERIQUES PERMETTANT D IDENTIFIER LE PRATICIEN
	 */

	/** Email du praticien */
	public static final String PRATICIEN_EMAIL ="pse.praticien.email";

	/** ADELI du praticien */
	public static final String PRATICIEN_ADELI ="pse.praticien.adeli";

	/** RPPS du praticien */
	public static final String PRATICIEN_RPPS ="pse.praticien.rpps";

	/**
	 * Qualite du beneficiaire
	 */
	public static final String BENEFICIAIRE_QUALITE ="pse.beneficiaire.qualite";

	/**
	 * Version du référentiel PSE à utiliser
	 */
	public static final String PSE_REFERENTIEL_VERSION ="pse.referentiel.version";
}
