/*
 * Shared base for client tests. One stub PSE server starts when the class loads and serves every
 * test in the JVM, and before each test the client singleton is fetched and initialised against
 * that server's address. Static helpers build parameter maps in layers: assure sets the insured's
 * coverage, patient adds identity on top of it, and surPSE adds the PSE identifier and referentiel
 * version needed to read or transmit. Other helpers build transmission JSON by hand, have the stub
 * server record an approval, and read filled fields back from a generated PDF.
 */
package com.raltafen.clm.pse;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.stubs.serveur.ServeurPSE;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.junit.jupiter.api.BeforeEach;

import siram.pse.PartenaireDeSanteSEREPPSEDETAILMALADIE;
import siram.pse.PriseEnChargeSEREPPSEDETAILMALADIE;

/**
 * Base des tests du client : un serveur de substitution pour toute la JVM de test (le client est
 * un singleton dont le gestionnaire de referentiel garde l'adresse du premier init), un init avant
 * chaque test, et les parametres d'un praticien et de deux patients du serveur.
 */
public abstract class PSEClientTestSupport {

    /**
     * Static, so the server starts once per JVM and every subclass shares it. That matches a
     * client that keeps the address from its first init.
     */
    protected static final ServeurPSE SERVEUR = new ServeurPSE();
    /**
     * Set only by the static block, from whatever demarrer returns. It becomes
     * pse.client.prefixUrl, so every init uses the same address.
     */
    protected static final String ADRESSE;
    protected static final String REPERTOIRE = "target/pse-files";

    static {
        try {
            // If the server fails to start, the error is wrapped in ExceptionInInitializerError,
            // so the class fails to load and no test runs against a missing server.
            ADRESSE = SERVEUR.demarrer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Stops the server only when the JVM exits, not after each test class, because later
        // classes reuse it.
        Runtime.getRuntime().addShutdownHook(new Thread(SERVEUR::arreter));
    }

    /**
     * Replaced before every test by initialiserClient, so no test relies on a reference left over
     * from another.
     */
    protected PSEClient client;

    @BeforeEach
    void initialiserClient() throws Exception {
        client = PSEClient.Factory.getInstance();
        // init runs again before each test with identical parameters, so each test starts from the
        // same configuration.
        client.init(parametresInit());
    }

    protected static Map<String, String> parametresInit() {
        Map<String, String> parametres = new HashMap<>();
        parametres.put("pse.client.prefixUrl", ADRESSE);
        // The path is relative to the working directory, and the password comes from the stub
        // server, so both must match the server's certificate.
        parametres.put("javax.net.ssl.trustStore", "stubs/tls/truststore.p12");
        parametres.put("javax.net.ssl.trustStorePassword", ServeurPSE.MOT_DE_PASSE);
        parametres.put("contexteLPS.lps.nom", "LOGICIEL-TEST");
        parametres.put("contexteLPS.lps.version", "1.0");
        parametres.put("contexteLPS.lps.idam.value", "IDAM0001");
        parametres.put("contexteLPS.lps.id", "LPS0001");
        parametres.put("contexteLPS.lps.versionCommerciale", "Test 1.0");
        parametres.put("identifiant.facturation", "751234567");
        parametres.put("resip.daemon.id", "resip-test");
        parametres.put("resip.server.url", "http://localhost/resip");
        parametres.put("cnam.client.ps", "810001234567");
        parametres.put("pse.file.directory", REPERTOIRE);
        return parametres;
    }

    /** Praticien et assure MARTIN (NIR 1800175123456, regime 01) */
    protected static Map<String, String> assureMartin() {
        return assure("1800175123456", "60", "01", "751", "1234");
    }

    protected static Map<String, String> assure(String nir, String cle, String regime, String organisme, String centre) {
        // A new HashMap on every call, so callers may add keys (as patient does) without affecting
        // other tests.
        Map<String, String> parametres = new HashMap<>();
        parametres.put("cnam.client.ps", "810001234567");
        parametres.put("identifiant.facturation", "751234567");
        parametres.put("contratAMO.matriculeAssure.value", nir);
        parametres.put("contratAMO.matriculeAssure.cle", cle);
        parametres.put("contexteBAM.couverture.grandRegime", regime);
        parametres.put("contexteBAM.couverture.organisme", organisme);
        parametres.put("contexteBAM.couverture.codeCentre", centre);
        return parametres;
    }

    /** Patient Paul MARTIN, assure lui-meme */
    protected static Map<String, String> patientMartin() {
        return patient(assureMartin(), "1980-01-15", "MARTIN", "MARTIN", "Paul");
    }

    /** Patiente Anne BERNARD, nom d'usage PETIT (NIR 2820375123457, regime 02) */
    protected static Map<String, String> patientBernard() {
        return patient(assure("2820375123457", "40", "02", "131", "0456"), "1982-03-07", "BERNARD", "PETIT", "Anne");
    }

    /**
     * Mutates and returns the map it is given, so callers pass a fresh one from assure. The
     * beneficiary and the insured get the same names, which makes the patient their own insured.
     */
    private static Map<String, String> patient(Map<String, String> parametres, String naissance, String nom, String nomUsage, String prenom) {
        parametres.put("beneficiaire.identite.dateNaissance.value", naissance);
        parametres.put("beneficiaire.identite.dateNaissance.rang", "1");
        // Reads the matricule that assure stored, so it only works on a map that assure already
        // filled. Otherwise the certified NIR would be null.
        parametres.put("beneficiaire.identite.NIRcertifie.value", parametres.get("contratAMO.matriculeAssure.value"));
        parametres.put("beneficiaire.identite.nomDetaille.nomFamille", nom);
        parametres.put("beneficiaire.identite.nomDetaille.nomUsage", nomUsage);
        parametres.put("beneficiaire.identite.nomDetaille.prenom", prenom);
        parametres.put("assure.identite.nomDetaille.nomFamille", nom);
        parametres.put("assure.identite.nomDetaille.nomUsage", nomUsage);
        parametres.put("assure.identite.nomDetaille.prenom", prenom);
        return parametres;
    }

    /** Parametres de lecture ou de transmission d'un PSE du patient */
    protected static Map<String, String> surPSE(Map<String, String> patient, BigInteger identifiant) {
        // Copies the patient map so the same patient can be reused for other PSEs. identifiant
        // must not be null, since toString is called on it.
        Map<String, String> parametres = new HashMap<>(patient);
        parametres.put("pse.identifiant", identifiant.toString());
        parametres.put("pse.referentiel.version", "2024.2");
        return parametres;
    }

    protected BigInteger initialiser(Map<String, String> patient) {
        // Passes a copy, so the call cannot change the caller's map.
        PSEResult resultat = client.initialiserPSE(new HashMap<>(patient));
        // On failure, the server's error message becomes the assertion message. The identifier is
        // read only once no error code was returned.
        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        return resultat.getPse().getIdentifiantPSE();
    }

    /** Transmission initiale : consentement, remuneration et une pathologie de type D */
    protected static String transmissionInitiale(BigInteger identifiant) {
        // Values are concatenated without escaping, so arguments must not contain quotes or
        // backslashes. Passing null to pathologie omits the identifier, which marks the pathology
        // as new.
        return "{\"identifiantPSE\":\"" + identifiant + "\",\"consentementPatient\":\"O\","
                + "\"remuneration\":{\"information\":\"O\",\"iban\":\"FR7630006000011234567890189\"},"
                + "\"pathologies\":[" + pathologie(null, "Diabète de type 2", "2024-03-07") + "]}";
    }

    protected static String pathologie(String identifiant, String libelle, String dateDebut) {
        // The identifier member, with its trailing comma, is emitted only when one is given. For
        // example, pathologie("3", ...) starts {"identifiant":"3","typePathologie":"D",...
        return "{" + (identifiant == null ? "" : "\"identifiant\":\"" + identifiant + "\",")
                + "\"typePathologie\":\"D\",\"typeDeclaration\":\"R\",\"libelle\":\"" + libelle + "\",\"dateDebut\":\"" + dateDebut + "\","
                + "\"conformiteHAS\":\"O\",\"libelleCritere\":\"HbA1c supérieure à 7 %\","
                + "\"cim\":{\"code\":\"E11\",\"libelle\":\"Diabète sucré de type 2\"},\"ald\":{\"code\":\"8\",\"libelle\":\"Diabète\"}}";
    }

    /** Avis du service medical : accord ALD sur chaque pathologie, signe par le Dr LEROY */
    protected static void donnerAccord(BigInteger identifiant, int pathologies) {
        PartenaireDeSanteSEREPPSEDETAILMALADIE signataire = new PartenaireDeSanteSEREPPSEDETAILMALADIE();
        signataire.setNomFamille("LEROY");
        signataire.setPrenom("Marc");
        java.util.List<PriseEnChargeSEREPPSEDETAILMALADIE> propositions = new java.util.ArrayList<>();
        // Makes one identical proposal per pathology. With 0, the list is empty and the server
        // still receives an avis with no proposals.
        for (int i = 0; i < pathologies; i++) {
            PriseEnChargeSEREPPSEDETAILMALADIE accord = new PriseEnChargeSEREPPSEDETAILMALADIE();
            accord.setDecision("A");
            accord.setTypePEC("1");
            accord.setLibellePEC("l'ALD 8");
            accord.setDateDebut("2024-03-07");
            accord.setDateFin("2029-03-06");
            propositions.add(accord);
        }
        // Calls the stub server directly rather than going through the client, standing in for the
        // medical service's decision on that PSE.
        SERVEUR.getProtocoles().donnerAvis(identifiant, signataire, propositions);
    }

    /** Champs remplis d'un formulaire PDF, par nom */
    protected static Map<String, String> champs(byte[] pdf) throws IOException {
        // A TreeMap, so fields come back sorted by fully qualified name and comparisons do not
        // depend on form order.
        Map<String, String> champs = new TreeMap<>();
        // try-with-resources closes the loaded document even if reading a field throws.
        try (PDDocument document = PDDocument.load(pdf)) {
            for (PDField champ : document.getDocumentCatalog().getAcroForm().getFields()) {
                // Skips unfilled fields, so the map holds only what was actually written into the
                // form.
                if (!champ.getValueAsString().isEmpty()) {
                    champs.put(champ.getFullyQualifiedName(), champ.getValueAsString());
                }
            }
        }
        return champs;
    }
}
