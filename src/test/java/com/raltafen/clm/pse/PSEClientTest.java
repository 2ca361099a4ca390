/*
 * One end-to-end test for each PSEClient operation, run against the substitute server held by the
 * support class. Most tests build up state in order: initialise a PSE, transmit it, sometimes ask
 * a question or give an accord on the server, then read or transmit again. The tests then check
 * the state codes and returned fields at each step. File checks read the client's working
 * directory REPERTOIRE, and document checks go through champs, which turns a returned document
 * into a map of fields.
 */
package com.raltafen.clm.pse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.Beneficiaire;
import com.raltafen.clm.pse.model.PSE;
import com.raltafen.clm.pse.model.PSEComplet;
import com.raltafen.clm.pse.model.Pathologie;
import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSECerfaResult;
import com.raltafen.clm.pse.model.result.PSEReferentielResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Un test par operation de PSEClient, de bout en bout contre le serveur de substitution.
 */
class PSEClientTest extends PSEClientTestSupport {

    @Test
    void initRefuseUnParametreManquantAvecSonCodeEtSonLibelle() {
        // Starts from the full set of init parameters and removes one required key, so only that
        // missing key can cause the failure.
        Map<String, String> parametres = parametresInit();
        parametres.remove("javax.net.ssl.trustStore");

        // init reports the missing key by throwing, not through an error result like the other
        // operations.
        PSEException exception = assertThrows(PSEException.class, () -> client.init(parametres));

        assertEquals("PSE_CLIENT_079", exception.getErrorCode());
        // The message must name the missing key; the message is also the assertion text, so a
        // failure shows what was said instead.
        assertTrue(exception.getMessage().contains("javax.net.ssl.trustStore"), exception.getMessage());
    }

    @Test
    void getReferentielTelechargeLeReferentielEtLeGardeEnCache() throws Exception {
        // sans fichier de proprietes, le couple de fichiers est efface et une verification est due
        new File(REPERTOIRE, "clm-pse.properties").delete();

        // Because the properties file was removed, getReferentiel has to download the reference
        // data again and write both cache files.
        PSEReferentielResult resultat = client.getReferentiel();

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        assertTrue(resultat.getReferentiel().contains("<referentielPSE version=\"2024.2\">"));
        assertTrue(resultat.getReferentiel().contains("Diabète de type 1 et diabète de type 2"));
        // Files.readString decodes as UTF-8, so the accented labels in the cached XML must match
        // the returned text character for character.
        assertEquals(resultat.getReferentiel(), Files.readString(new File(REPERTOIRE, "clm-pse-referentiel.xml").toPath()));
        String proprietes = Files.readString(new File(REPERTOIRE, "clm-pse.properties").toPath());
        // The properties file has spaces around the equals sign, as in "versionReferentiel =
        // 2024.2".
        assertTrue(proprietes.contains("versionReferentiel = 2024.2"), proprietes);
        // The check date is today's date in BASIC_ISO_DATE form, eight digits for year, month and
        // day with no separators.
        assertTrue(proprietes.contains("checkDate = " + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)), proprietes);
    }

    @Test
    void listerBeneficiairesDonneLesBeneficiairesDeLAssure() throws Exception {
        // The insured's context map alone is enough; no beneficiary keys are needed to list them
        // all.
        PSEBeneficiariesListResult resultat = client.listerBeneficiaires(assureMartin());

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // The three beneficiaries are compared as an ordered list of "first name, birth date,
        // rang", so the service's order matters. The two that share a birth date differ only by
        // rang, 1 and 2.
        assertEquals(List.of("Paul 1980-01-15 1", "Lucie 2012-06-03 1", "Hugo 2012-06-03 2"), resultat.getBeneficiaires().stream()
                .map(b -> b.getPrenom() + " " + b.getDateNaissance() + " " + b.getRang()).collect(Collectors.toList()));

        // Same call through the JSON variant, read back with Jackson.
        JsonNode json = new ObjectMapper().readTree(client.listerBeneficiaires_JSON(assureMartin()));
        // isNull is true only when erreurCode is present with a JSON null, since a missing field
        // gives a node whose isNull is false; so the JSON must write the null error code
        // explicitly.
        assertTrue(json.path("erreurCode").isNull());
        assertEquals("Hugo", json.path("beneficiaires").path(2).path("prenom").asText());
        // The rang is read with asInt, so it must come back as a number or numeric text, here 2
        // for the third beneficiary.
        assertEquals(2, json.path("beneficiaires").path(2).path("rang").asInt());
    }

    @Test
    void rechercherEtatCivilBenefDonneLeBeneficiaireEtSaCouverture() {
        Map<String, String> parametres = assureMartin();
        // The birth date with rang 2 picks the second of the two beneficiaries born that day; rang
        // 1 would return the other one.
        parametres.put("beneficiaire.identite.dateNaissance.value", "2012-06-03");
        parametres.put("beneficiaire.identite.dateNaissance.rang", "2");

        PSESearchBeneficiaryResult resultat = client.rechercherEtatCivilBenef(parametres);

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        Beneficiaire beneficiaire = resultat.getBeneficiaire();
        // All four identity fields are checked together in one string, so one failure shows them
        // all.
        assertEquals("MARTIN Hugo 2012-06-03 2", beneficiaire.getNomFamille() + " " + beneficiaire.getPrenom() + " "
                + beneficiaire.getDateNaissance() + " " + beneficiaire.getRang());
        // The coverage comes back in the same result as the beneficiary, with regime, caisse and
        // centre in that order.
        assertEquals("01 751 1234", resultat.getCouverture().getRegime() + " " + resultat.getCouverture().getCaisse() + " "
                + resultat.getCouverture().getCentre());
    }

    @Test
    void initialiserPSECreeUnPSENumeroteALEtatIN() {
        // Initialisation needs only the patient map; the tests expect a new PSE with no
        // transmission yet.
        PSEResult resultat = client.initialiserPSE(patientBernard());

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        PSE pse = resultat.getPse();
        // The new identifier must be above 100000000, compared through BigInteger.compareTo.
        assertTrue(pse.getIdentifiantPSE().compareTo(BigInteger.valueOf(100000000)) > 0);
        assertEquals("IN", pse.getEtat());
        // reponseDonnee is N on a PSE that has only been initialised.
        assertEquals("N", pse.getReponseDonnee());
        assertEquals("PETIT Anne 2820375123457", pse.getBeneficiaire().getNomUsage() + " " + pse.getBeneficiaire().getPrenom() + " "
                + pse.getBeneficiaire().getNirIndividu());
        // For this patient, the insured's NIR matches the beneficiary's individual NIR checked
        // just above.
        assertEquals("2820375123457", pse.getAssure().getNir());
        assertEquals("02 131 0456", pse.getCouverture().getRegime() + " " + pse.getCouverture().getCaisse() + " " + pse.getCouverture().getCentre());
        // le redacteur est le porteur de la carte CPS, identifie par le RPPS tire de cnam.client.ps
        assertEquals("DURAND Claire 10001234567", pse.getPraticien().getNomFamille() + " " + pse.getPraticien().getPrenom() + " "
                + pse.getPraticien().getRpps());
    }

    @Test
    void listerPSEparPSFiltreParNIREtParEtat() {
        // Two PSEs are created and only the second is transmitted. The second moves to AI while
        // the first stays at IN, which gives each filter a case it must keep and a case it must
        // leave out.
        BigInteger martin = initialiser(patientMartin());
        BigInteger bernard = initialiser(patientBernard());
        assertNull(client.transmettre(surPSE(patientBernard(), bernard), transmissionInitiale(bernard)).getErreurCode());

        // The context map belongs to the other insured, yet filtering on this NIR still returns
        // the second PSE and not the first. The filter picks the PSEs by the NIR given in the
        // JSON.
        List<BigInteger> parNIR = identifiants(client.listerPSEparPS(assureMartin(), "{\"nir\":\"2820375123457\"}"));
        assertTrue(parNIR.contains(bernard));
        assertFalse(parNIR.contains(martin));

        // Filtering on state IN keeps the first PSE and drops the second, which left IN when it
        // was transmitted.
        List<BigInteger> initialises = identifiants(client.listerPSEparPS(assureMartin(), "{\"etatsPSE\":[\"IN\"]}"));
        assertTrue(initialises.contains(martin));
        assertFalse(initialises.contains(bernard));
    }

    @Test
    void restituerDonneesDonneLePSECompletAvecSesPathologies() {
        BigInteger identifiant = initialiser(patientMartin());
        // The PSE is transmitted first so that it has pathologies and a payment request to read
        // back.
        client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));

        PSEResult resultat = client.restituerDonnees(surPSE(patientMartin(), identifiant));

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        PSEComplet pse = (PSEComplet) resultat.getPse();
        assertEquals("MARTIN Paul 1980-01-15", pse.getBeneficiaire().getNomFamille() + " " + pse.getBeneficiaire().getPrenom() + " "
                + pse.getBeneficiaire().getDateNaissance());
        // The medical data carries the reference version, the same 2024.2 as the cached reference
        // data.
        assertEquals("2024.2", pse.getInfosMedicales().getVersion());
        Pathologie pathologie = pse.getInfosMedicales().getPathologies().get(0);
        // One string checks the pathology's identifier, label, CIM code, ALD code and criterion
        // label, in that order, for the first pathology.
        assertEquals("1 Diabète de type 2 E11 8 HbA1c supérieure à 7 %", pathologie.getIdentifiant() + " " + pathologie.getLibelle() + " "
                + pathologie.getCim().getCode() + " " + pathologie.getAld().getCode() + " " + pathologie.getLibelleCritere());
        // The payment request's information flag and IBAN are read from the full PSE.
        assertEquals("O FR7630006000011234567890189", pse.getDemandeRemuneration().getInformation() + " " + pse.getDemandeRemuneration().getIban());
    }

    @Test
    void transmettreUnPSEInitialiseLeMetALEtudeEtDonneLAccuseDeDepot() throws Exception {
        BigInteger identifiant = initialiser(patientMartin());

        // The first transmission sends the initial volet built by transmissionInitiale for this
        // identifier.
        PSETransmissionResult resultat = client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // A successful first transmission moves the PSE from IN to AI.
        assertEquals("AI", resultat.getPse().getEtat());
        // champs turns the acknowledgement of deposit into a map of named fields.
        Map<String, String> accuse = champs(resultat.getAccuseDepot());
        assertEquals(identifiant.toString(), accuse.get("IDENTIFIANT_PSE"));
        // The acknowledgement gives the state as a readable label, not as the AI code.
        assertEquals("En cours d'étude", accuse.get("ETAT_PSE"));
        assertEquals("MARTIN Paul", accuse.get("NOM_PRENOM_BENEFICIAIRE"));
        // In the acknowledgement, the birth date is written day/month/year with slashes, whereas
        // the model keeps it with dashes.
        assertEquals("15/01/1980", accuse.get("DATE_NAISSANCE"));
        assertEquals("DURAND Claire", accuse.get("NOM_PRENOM_PRATICIEN"));
        // The coverage appears as regime, caisse and centre separated by spaces.
        assertEquals("01 751 1234", accuse.get("COUVERTURE"));
    }

    @Test
    void transmettreEnConcertationDonneLaReponseALaQuestion() {
        BigInteger identifiant = initialiser(patientMartin());
        // Initialising and transmitting first puts the PSE under study, which is needed before a
        // question can be asked.
        client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));
        // The question is asked on the server side and returns its identifier, which the answer
        // must quote.
        BigInteger question = SERVEUR.getProtocoles().poserQuestion(identifiant, "Quelle est la dernière HbA1c ?");

        // An answer is sent as a transmission carrying only the identifier and a concertation
        // object.
        PSETransmissionResult resultat = client.transmettre(surPSE(patientMartin(), identifiant), "{\"identifiantPSE\":\"" + identifiant
                + "\",\"concertation\":{\"identifiantQuestion\":\"" + question + "\",\"reponse\":\"8,2 % en février\"}}");

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // Answering does not change the state: it stays AI.
        assertEquals("AI", resultat.getPse().getEtat());
        PSEComplet pse = (PSEComplet) client.restituerDonnees(surPSE(patientMartin(), identifiant)).getPse();
        // The question and its answer are read back through the full PSE; index 0 is the only
        // question asked.
        assertEquals("Quelle est la dernière HbA1c ? 8,2 % en février", pse.getQuestions().get(0).getLibelle() + " "
                + pse.getQuestions().get(0).getReponse().getLibelle());
    }

    @Test
    void transmettreLeVolet3DUnPSEAviseLeCloture() {
        BigInteger identifiant = initialiser(patientMartin());
        client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));
        // donnerAccord on the server with argument 1 is what lets the next transmission carry the
        // final volet.
        donnerAccord(identifiant, 1);

        // A transmission with a finalisation object carries the third volet's medical information.
        PSETransmissionResult resultat = client.transmettre(surPSE(patientMartin(), identifiant),
                "{\"identifiantPSE\":\"" + identifiant + "\",\"finalisation\":{\"infosMedicales\":\"Suivi trimestriel\"}}");

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // The PSE is now FI and reponseDonnee is O.
        assertEquals("FI", resultat.getPse().getEtat());
        assertEquals("O", resultat.getPse().getReponseDonnee());
        PSEComplet pse = (PSEComplet) client.restituerDonnees(surPSE(patientMartin(), identifiant)).getPse();
        // The finalisation text comes back as given.
        assertEquals("Suivi trimestriel", pse.getInformationsMaladieVolet3());
    }

    @Test
    void creerCerfaDonneLesVoletsMedecinEtPatientDUnPSEClos() throws Exception {
        // The full lifecycle runs first, because the cerfa is requested on a PSE that has reached
        // FI.
        BigInteger identifiant = initialiser(patientMartin());
        client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));
        donnerAccord(identifiant, 1);
        client.transmettre(surPSE(patientMartin(), identifiant),
                "{\"identifiantPSE\":\"" + identifiant + "\",\"finalisation\":{\"infosMedicales\":\"Suivi trimestriel\"}}");

        // Both volets of the result are read through champs.
        PSECerfaResult resultat = client.creerCerfa(surPSE(patientMartin(), identifiant));

        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        Map<String, String> medecin = champs(resultat.getVoletMedecin());
        assertEquals("MARTIN Paul", medecin.get("BENEFICIAIRE_NOM_PRENOM"));
        assertEquals("Diabète de type 2", medecin.get("ALD_AUTRE_LIBELLE_1"));
        // Dates on the cerfa are written day/month/year with slashes.
        assertEquals("07/03/2024", medecin.get("ALD_AUTRE_DATE_1"));
        // The decision line combines the pathology label, the ALD number and the accord's start
        // and end dates.
        assertEquals("Diabète de type 2 : accord au titre de l'ALD 8 du 07/03/2024 au 06/03/2029", medecin.get("DECISION_PATHO_1"));
        assertEquals("LEROY Marc", medecin.get("CACHET_SERVICE_MEDICAL"));
        Map<String, String> patient = champs(resultat.getVoletPatient());
        // The patient volet repeats the finalisation text from the third volet.
        assertEquals("Suivi trimestriel", patient.get("INFOS_MEDICALES_VOLET_3"));
        // The criterion label comes after a fixed prefix.
        assertEquals("Critères diagnostiques et plan de soins prévu : HbA1c supérieure à 7 %", patient.get("ALD_AUTRE_CRITERES_1"));
    }

    private static List<BigInteger> identifiants(PSERetrievePsListOfPseResult resultat) {
        // The error is checked first, so a failed listing fails with the server's message instead
        // of a NullPointerException on getListePSE.
        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // Keeps only the identifiers, so the tests can check which PSEs are present without
        // relying on their order.
        return resultat.getListePSE().stream().map(PSE::getIdentifiantPSE).collect(Collectors.toList());
    }
}
