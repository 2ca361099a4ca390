/*
 * Holds the key names of the acknowledgement-of-deposit form. CreateAccuseDepot puts each key with
 * its value into the map it passes to PdfUtil.fillForm. Every constant's value equals its own
 * name, so changing a value changes the key the form filler receives.
 */
package com.raltafen.clm.pse.cerfa;

public class AccuseDepotFields {

	public static final String IDENTIFIANT_PSE = "IDENTIFIANT_PSE";
	public static final String DATE_CREATION = "DATE_CREATION";
	public static final String DATE_MODIFICATION = "DATE_MODIFICATION";
	public static final String ETAT_PSE = "ETAT_PSE";
	public static final String REPONSE = "REPONSE";
	public static final String CANAL = "CANAL";
	public static final String NOM_PRENOM_PRATICIEN = "NOM_PRENOM_PRATICIEN";
	public static final String IDENTIFIANT_PRATICIEN = "IDENTIFIANT_PRATICIEN";
	public static final String NOM_PRENOM_BENEFICIAIRE = "NOM_PRENOM_BENEFICIAIRE";
	public static final String NIR_BENEFICIAIRE = "NIR_BENEFICIAIRE";
	public static final String DATE_NAISSANCE = "DATE_NAISSANCE";
	public static final String RANG_NAISSANCE = "RANG_NAISSANCE";
	public static final String NOM_PRENOM_ASSURE = "NOM_PRENOM_ASSURE";
	public static final String NIR_ASSURE = "NIR_ASSURE";
	public static final String COUVERTURE = "COUVERTURE";

}
