/*
 * Runs the PSE client end to end against the substitute server, started in the same process. The
 * server's address becomes the client's URL prefix, and the client is set up from one flat map of
 * string settings. Three calls then follow in order: the beneficiaries are listed, a PSE is
 * initialised from the same patient keys plus the beneficiary's identity, and the identifier taken
 * from the initialisation JSON is passed back to read that PSE. The server is stopped in a finally
 * block, so it is released even when a call throws.
 */
import com.raltafen.clm.pse.PSEClient;
import com.raltafen.clm.stubs.serveur.ServeurPSE;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Exemple d'utilisation du client PSE contre le serveur de substitution de stubs/ : liste les
 * beneficiaires d'un assure, initialise un PSE puis le relit.
 */
public class ExemplePSE {

    public static void main(String[] args) throws Exception {
        // demarrer returns the base address of the local server, and that address is used as
        // pse.client.prefixUrl below, so every request from the client goes to this server.
        ServeurPSE serveur = new ServeurPSE();
        String adresse = serveur.demarrer();
        try {
            Map<String, String> parametres = new HashMap<>();
            parametres.put("pse.client.prefixUrl", adresse);
            // The truststore path is relative, so the example must be run from the project root or
            // the TLS settings point at nothing.
            parametres.put("javax.net.ssl.trustStore", "stubs/tls/truststore.p12");
            parametres.put("javax.net.ssl.trustStorePassword", ServeurPSE.MOT_DE_PASSE);
            parametres.put("contexteLPS.lps.nom", "LOGICIEL-EXEMPLE");
            parametres.put("contexteLPS.lps.version", "1.0");
            parametres.put("contexteLPS.lps.idam.value", "IDAM0001");
            parametres.put("contexteLPS.lps.id", "LPS0001");
            parametres.put("contexteLPS.lps.versionCommerciale", "Exemple 1.0");
            parametres.put("identifiant.facturation", "751234567");
            parametres.put("resip.daemon.id", "resip-exemple");
            parametres.put("resip.server.url", "http://localhost/resip");
            parametres.put("cnam.client.ps", "810001234567");
            parametres.put("pse.file.directory", "target/pse-exemple");

            // init must run before any operation, because the client gets its URL, TLS settings,
            // context and file directory only from this map.
            PSEClient client = PSEClient.Factory.getInstance();
            client.init(parametres);

            System.out.println("listerBeneficiaires_JSON : " + client.listerBeneficiaires_JSON(patient()));

            // patient() builds a new map on each call, so the beneficiary keys added here never
            // reach the map used by the listing above.
            Map<String, String> pse = patient();
            pse.put("beneficiaire.identite.dateNaissance.value", "1980-01-15");
            pse.put("beneficiaire.identite.dateNaissance.rang", "1");
            pse.put("beneficiaire.identite.NIRcertifie.value", "1800175123456");
            pse.put("beneficiaire.identite.nomDetaille.nomFamille", "MARTIN");
            pse.put("beneficiaire.identite.nomDetaille.prenom", "Paul");
            pse.put("assure.identite.nomDetaille.nomFamille", "MARTIN");
            pse.put("assure.identite.nomDetaille.prenom", "Paul");
            // A new HashMap is passed, so whatever initialiserPSE_JSON does to its argument stays
            // out of pse, which is reused for the read below.
            String initialisation = client.initialiserPSE_JSON(new HashMap<>(pse));
            System.out.println("initialiserPSE_JSON : " + initialisation);

            // Reads pse.identifiantPSE from the initialisation response as text; path() does not
            // throw when a field is absent.
            pse.put("pse.identifiant", new ObjectMapper().readTree(initialisation).path("pse").path("identifiantPSE").asText());
            System.out.println("restituerDonnees_JSON : " + client.restituerDonnees_JSON(pse));
        } finally {
            // Runs whether or not the calls above succeed, so the server started at the top is
            // always stopped.
            serveur.arreter();
        }
    }

    /** Praticien et assure de l'exemple (donnees du serveur de substitution) */
    private static Map<String, String> patient() {
        // Keys shared by all three calls: the practitioner card, the billing identifier, the
        // insured's matricule with its key, and the coverage as grand regime, organisme and code
        // centre.
        Map<String, String> parametres = new HashMap<>();
        parametres.put("cnam.client.ps", "810001234567");
        parametres.put("identifiant.facturation", "751234567");
        parametres.put("contratAMO.matriculeAssure.value", "1800175123456");
        parametres.put("contratAMO.matriculeAssure.cle", "60");
        parametres.put("contexteBAM.couverture.grandRegime", "01");
        parametres.put("contexteBAM.couverture.organisme", "751");
        parametres.put("contexteBAM.couverture.codeCentre", "1234");
        return parametres;
    }
}
