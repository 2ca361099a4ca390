/*
 * Tests each rule of PSERequestValidatorImpl, whose check methods throw PSEException with a
 * PSE_CLIENT_ code. Every case starts from a valid baseline, changes one thing, and uses attend to
 * expect either no exception or one exact code. For maps, the baseline is parametres(), and
 * verifie or initPse overlay key/value pairs on it. For transmissions, the baseline is a request
 * from demandeInitiale and pathologie, checked against a RestituerDonnees response from
 * reponse(etat) that holds question 7 and pathology 1.
 */
package com.raltafen.clm.pse.validation.impl;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.ALD;
import com.raltafen.clm.pse.model.CIM;
import com.raltafen.clm.pse.model.Concertation;
import com.raltafen.clm.pse.model.DemandeRemuneration;
import com.raltafen.clm.pse.model.Finalisation;
import com.raltafen.clm.pse.model.PathologieTransmission;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;

import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import siram.pse.InfosMedicalesSEREPPSEDETAILMALADIE;
import siram.pse.InfosPSESEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;
import siram.pse.ReponseDetailPSE;

/** Chaque regle du validateur, acceptee puis refusee avec son code. */
class PSERequestValidatorImplTest {

    /**
     * JUnit 5 creates a new validator for each test method, since it creates a new test instance
     * for each one by default.
     */
    private final PSERequestValidatorImpl validateur = new PSERequestValidatorImpl();

    @Test
    void initVerifieLesParametresDansLOrdre() {
        Map<String, String> parametres = parametres();
        // The full baseline map passes the init check.
        attend(null, () -> validateur.checkParametersInit(parametres));
        // Each row holds a key and the code reported when that key is blank.
        String[][] clesEtCodes = {{"cnam.client.ps", "074"}, {"resip.server.url", "085"}, {"resip.daemon.id", "077"},
            {"identifiant.facturation", "076"}, {"contexteLPS.lps.id", "084"}, {"contexteLPS.lps.idam.value", "083"},
            {"contexteLPS.lps.version", "082"}, {"contexteLPS.lps.nom", "081"}, {"javax.net.ssl.trustStorePassword", "080"},
            {"javax.net.ssl.trustStore", "079"}, {"pse.client.prefixUrl", "000"}};
        // vides en partant de la fin : chaque fois le premier parametre manquant est signale
        for (String[] cleEtCode : clesEtCodes) {
            // Keys are blanked one after another and never restored. After two rows, both
            // cnam.client.ps and resip.server.url are blank and 085 is expected, so the validator
            // checks the keys in the reverse of this array order. A value of a single space counts
            // as missing.
            parametres.put(cleEtCode[0], " ");
            attend(cleEtCode[1], () -> validateur.checkParametersInit(parametres));
        }
    }

    @Test
    void listerBeneficiairesExigeNIRCleEtCouvertureDeBonneLongueur() {
        // The method reference fits Controle because checkParametersBeneficiariesList takes the
        // map and may throw the checked PSEException.
        Controle lister = validateur::checkParametersBeneficiariesList;
        verifie(lister, null);
        // cle, code si vide, valeur de mauvaise longueur, code de longueur
        String[][] cas = {{"contratAMO.matriculeAssure.value", "005", "180017512345", "020"}, {"contratAMO.matriculeAssure.cle", "019", "456", "040"},
            {"contexteBAM.couverture.organisme", "016", "7510", "031"}, {"contexteBAM.couverture.codeCentre", "017", "123", "032"},
            {"contexteBAM.couverture.grandRegime", "014", "1", "030"}};
        for (String[] c : cas) {
            verifie(lister, c[1], c[0], " ");
            // Lengths are counted against the baseline. The matricule has 13 characters there and
            // 12 is refused, the key has 2 and 3 is refused, and the organism has 3 and 4 is
            // refused. The centre has 4 and 3 is refused, and the regime has 2 and 1 is refused.
            verifie(lister, c[3], c[0], c[2]);
        }
        // 14 characters is refused with the same 020, so the matricule length must be exact rather
        // than a minimum.
        verifie(lister, "020", "contratAMO.matriculeAssure.value", "18001751234567");
    }

    @Test
    void initPseDeduitLeRPPSDesPrefixes8Et6Et0EtControleLesIdentifiants() {
        for (String prefixe : List.of("8", "6")) {
            // A 12-character identifier starting with 8 or 6 loses its first character, leaving 11
            // for the RPPS and no ADELI.
            Map<String, String> parametres = initPse(null, "cnam.client.ps", prefixe + "12345678901");
            // initPse returns the map after the check, so this reads a value that the validator
            // itself wrote into the caller's map.
            assertEquals("12345678901", parametres.get("pse.praticien.rpps"));
            assertNull(parametres.get("pse.praticien.adeli"));
        }
        // prefixe 0 : RPPS et ADELI recoivent les 9 caracteres suivants (le RPPS, de 9 caracteres, est alors refuse)
        Map<String, String> adeli = initPse("033", "cnam.client.ps", "0123456789");
        // The values are still readable after the 033 refusal, so both are written before the RPPS
        // is checked.
        assertEquals("123456789 123456789", adeli.get("pse.praticien.rpps") + " " + adeli.get("pse.praticien.adeli"));
        // sans prefixe 8, 6 ou 0, le RPPS fourni par l'appelant est garde tel quel
        assertEquals("10001234567", initPse(null, "cnam.client.ps", "312345678901",
                "pse.praticien.rpps", "10001234567").get("pse.praticien.rpps"));
        initPse("033", "cnam.client.ps", "312345678901", "pse.praticien.rpps", "1000123456");
        // identifiant trop court ou RPPS absent : refus 033, pas d'exception Java
        initPse("033", "cnam.client.ps", "81234567890");
        // 9 characters with prefix 0 leave only 8.
        initPse("033", "cnam.client.ps", "012345678");
        // Prefix 3 with no caller RPPS leaves the RPPS missing.
        initPse("033", "cnam.client.ps", "312345678901");
        initPse(null, "pse.praticien.adeli", "123456789");
        // A 9-character ADELI passes and 8 characters are refused.
        initPse("035", "pse.praticien.adeli", "12345678");
        initPse("008", "cnam.client.ps", " ");
        initPse("009", "identifiant.facturation", " ");
        // The billing identifier has 9 characters in the baseline, and 10 are refused.
        initPse("034", "identifiant.facturation", "1234567890");
    }

    @Test
    void initPseVerifieLeFormatPuisLaLongueurDeLEmail() {
        // 40 characters plus the 11 of the domain part make 51 characters.
        String email = "pse.praticien.email", cinquanteEtUn = "c".repeat(40) + "@cabinet.fr";
        // A blank email is accepted, so the field is optional.
        initPse(null, email, " ");
        initPse(null, email, "claire.durand@cabinet.fr");
        initPse(null, email, "claire.durand@cabinet-medical.fr");
        initPse("038", email, "claire.durand.cabinet.fr");
        // A well-formed address of 51 characters fails on length only.
        initPse("039", email, cinquanteEtUn);
        // The same 51 characters without the at sign report the format code 038, not 039, so
        // format is checked before length.
        initPse("038", email, cinquanteEtUn.replace("@", " "));
    }

    @Test
    void pathologieExigeUnTypeDAMEtUneDeclarationAOuRPourLeTypeD() {
        // The baseline pathology of type D with declaration R is accepted.
        verifiePathologie(null, "D", "R", p -> { });
        verifiePathologie("059", null, null, p -> { });
        // A combined value such as DA is refused like a missing type.
        verifiePathologie("059", "DA", "R", p -> { });
        // Type D needs a declaration of A or R. Both null and X are refused with 060.
        verifiePathologie("060", "D", null, p -> { });
        verifiePathologie("060", "D", "X", p -> { });
        // declaration A : le critere n'est plus exige
        verifiePathologie(null, "D", "A", p -> p.setLibelleCritere(null));
        // With declaration R, a missing criterion is refused.
        verifiePathologie("064", "D", "R", p -> p.setLibelleCritere(null));
        // pour A et M la declaration est effacee, donc le critere reste exige
        PathologieTransmission affection = pathologie("A", "R");
        // A type-A pathology with declaration R passes, and the validator clears the declaration
        // on the request object itself.
        attend(null, transmettre("IN", demandeInitiale(affection)));
        assertNull(affection.getTypeDeclaration());
        // Because the declaration of M is cleared, its A no longer waives the criterion.
        verifiePathologie("064", "M", "A", p -> p.setLibelleCritere(null));
        // M se passe de CIM et d'ALD, pas A
        verifiePathologie(null, "M", null, p -> { p.setCim(null); p.setAld(null); });
        // A type-A pathology without a CIM gets 065, a code distinct from the CIM field codes used
        // for type D.
        verifiePathologie("065", "A", null, p -> p.setCim(null));
    }

    @Test
    void pathologieExigeSesChampsEtAuPlusCinqPathologies() {
        verifiePathologie("061", "D", "R", p -> p.setLibelle(" "));
        verifiePathologie("062", "D", "R", p -> p.setDateDebut(" "));
        // The baseline date is yyyy-MM-dd, and a slash-separated date gets its own format code.
        verifiePathologie("072", "D", "R", p -> p.setDateDebut("10/01/2024"));
        verifiePathologie("063", "D", "R", p -> p.setConformiteHAS(null));
        // For type A, a missing HAS conformity passes but N is refused with 091.
        verifiePathologie(null, "A", null, p -> p.setConformiteHAS(null));
        verifiePathologie("091", "A", null, p -> p.setConformiteHAS("N"));
        // 501 characters of criterion text are refused.
        verifiePathologie("073", "D", "R", p -> p.setLibelleCritere("x".repeat(501)));
        verifiePathologie("067", "D", "R", p -> p.getCim().setLibelle(" "));
        verifiePathologie("066", "D", "R", p -> p.getCim().setCode(" "));
        verifiePathologie("068", "D", "R", p -> p.setAld(null));
        verifiePathologie("069", "D", "R", p -> p.getAld().setLibelle(" "));
        verifiePathologie("070", "D", "R", p -> p.getAld().setCode(" "));
        PSETransmissionRequest demande = demandeInitiale();
        // Type M pathologies are used because they need neither CIM nor ALD. Five pass and a sixth
        // is refused with 052.
        for (int i = 0; i < 5; i++) {
            demande.getPathologies().add(pathologie("M", null));
        }
        attend(null, transmettre("IN", demande));
        demande.getPathologies().add(pathologie("M", null));
        attend("052", transmettre("IN", demande));
    }

    @Test
    void transmissionExigeUnPSEEnINACOuAFEtUneDemandeNonVide() {
        PSETransmissionRequest demande = demandeInitiale(pathologie("D", "R"));
        // An empty parameter map is refused with 090 before the response is looked at.
        attend("090", () -> validateur.checkParametersPseTransmission(demande, reponse("IN"), new HashMap<>()));
        attend("046", () -> validateur.checkParametersPseTransmission(demande, null, parametres()));
        // A response envelope without an inner response counts as no PSE, just like a null
        // response.
        attend("046", () -> validateur.checkParametersPseTransmission(demande, new RestituerDonneesResponse(), parametres()));
        // Only states IN, AC and AF allow a transmission.
        attend("047", transmettre("AI", demande));
        // An AF transmission with an empty request is refused as empty.
        attend("048", transmettre("AF", new PSETransmissionRequest()));
    }

    @Test
    void transmissionInitialeExigeConsentementEtPathologiesNouvelles() {
        PSETransmissionRequest demande = demandeInitiale(pathologie("D", "R"));
        demande.setRemuneration(remuneration("O", "FR7630006000011234567890189"));
        // The same request object is changed step by step, and the Executable validates its
        // current state each time.
        Executable transmission = transmettre("IN", demande);
        attend(null, transmission);
        demande.setConsentementPatient(null);
        attend("049", transmission);
        demande.setConsentementPatient("N");
        // The consent must be O. Both null and N are refused, with different codes.
        attend("050", transmission);
        demande.setConsentementPatient("O");
        demande.setRemuneration(remuneration("X", null));
        attend("057", transmission);
        // A 35-character IBAN made of letters is refused with 058.
        demande.setRemuneration(remuneration("N", "F".repeat(35)));
        attend("058", transmission);
        demande.setRemuneration(remuneration("N", null));
        // At state IN, a pathology carrying an identifier is refused with 087.
        demande.getPathologies().get(0).setIdentifiant("1");
        attend("087", transmission);
        demande.getPathologies().clear();
        // An empty pathology list is refused at state IN.
        attend("051", transmission);
    }

    @Test
    void transmissionEnConcertationOuFinalisationVerifieQuestionEtInfosMedicales() {
        PSETransmissionRequest demande = new PSETransmissionRequest();
        Executable transmission = transmettre("AC", demande);
        demande.setConcertation(question("7", "oui"));
        // Identifier 1 matches the pathology in the response, and the M pathology has no
        // identifier and is new.
        demande.setPathologies(new ArrayList<>(List.of(pathologie("D", "R", p -> p.setIdentifiant("1")), pathologie("M", null))));
        attend(null, transmission);
        demande.getPathologies().get(0).setIdentifiant("2");
        // Identifier 2 is not in the response's pathologies.
        attend("087", transmission);
        demande.getPathologies().get(0).setTypePathologie(null);
        // The per-pathology rules also apply at state AC.
        attend("059", transmission);
        // At state AC, the pathologies may be absent altogether.
        demande.setPathologies(null);
        // un IBAN sans information de remuneration est ignore, comme a l'etat IN
        demande.setRemuneration(remuneration(null, "FR7630006000011234567890189"));
        attend(null, transmission);
        demande.setRemuneration(remuneration("X", null));
        attend("057", transmission);
        demande.setRemuneration(null);
        demande.setConcertation(question("8", "oui"));
        // Question 8 is not among the response's questions, which hold only question 7.
        attend("056", transmission);
        demande.setConcertation(question("7", " "));
        // A blank answer to a known question is refused with 055.
        attend("055", transmission);

        PSETransmissionRequest finalisation = new PSETransmissionRequest();
        finalisation.setFinalisation(new Finalisation());
        finalisation.getFinalisation().setInfosMedicales("x".repeat(500));
        // 500 characters of medical info are accepted and 501 are refused with 054.
        attend(null, transmettre("AF", finalisation));
        finalisation.getFinalisation().setInfosMedicales("x".repeat(501));
        attend("054", transmettre("AF", finalisation));
        // At state AF, a request without a finalisation block is refused with 053.
        attend("053", transmettre("AF", demandeInitiale(pathologie("D", "R"))));
    }

    @Test
    void cerfaExigeUnPSEALEtatFIOuAR() {
        attend(null, () -> validateur.checkParametersCerfa(reponse("FI")));
        attend(null, () -> validateur.checkParametersCerfa(reponse("AR")));
        // Only states FI and AR allow the cerfa. AF is refused with 088, and a null response with
        // 046.
        attend("088", () -> validateur.checkParametersCerfa(reponse("AF")));
        attend("046", () -> validateur.checkParametersCerfa(null));
    }

    /**
     * A custom functional interface is needed because the checks throw the checked PSEException,
     * which Consumer cannot declare.
     */
    private interface Controle {
        void verifier(Map<String, String> parametres) throws PSEException;
    }

    /** Attend le refus avec le code PSE_CLIENT_ suivi de ce numero, ou l'acceptation si le numero est null. */
    private static void attend(String numero, Executable executable) {
        if (numero == null) {
            assertDoesNotThrow(executable);
        } else {
            // assertThrows returns the thrown exception, so its code can be compared exactly.
            assertEquals("PSE_CLIENT_" + numero, assertThrows(PSEException.class, executable).getErrorCode());
        }
    }

    /** Controle les parametres valides modifies par les couples cle, valeur. */
    private static Map<String, String> verifie(Controle controle, String numero, String... clesValeurs) {
        // Each call starts from a fresh baseline, so overrides never carry over between calls. An
        // odd number of arguments throws ArrayIndexOutOfBoundsException.
        Map<String, String> parametres = parametres();
        for (int i = 0; i < clesValeurs.length; i += 2) {
            parametres.put(clesValeurs[i], clesValeurs[i + 1]);
        }
        attend(numero, () -> controle.verifier(parametres));
        return parametres;
    }

    private Map<String, String> initPse(String numero, String... clesValeurs) {
        return verifie(validateur::checkParametersInitPse, numero, clesValeurs);
    }

    private static Map<String, String> parametres() {
        // Map.of takes at most ten pairs, so the baseline is built from three calls. Copying into
        // a HashMap makes it mutable for the overrides.
        Map<String, String> parametres = new HashMap<>(Map.of("pse.client.prefixUrl", "https://pse", "javax.net.ssl.trustStore", "confiance.jks",
                "javax.net.ssl.trustStorePassword", "secret", "contexteLPS.lps.nom", "CLM", "contexteLPS.lps.version", "1.0",
                "contexteLPS.lps.idam.value", "IDAM1", "contexteLPS.lps.id", "LPS1", "resip.daemon.id", "resip", "resip.server.url", "http://resip",
                "pse.referentiel.version", "2024.2"));
        parametres.putAll(Map.of("cnam.client.ps", "812345678901", "identifiant.facturation", "123456789", "porteur.nomPatronymique", "DURAND",
                "porteur.prenomUsuel", "Claire", "beneficiaire.identite.dateNaissance.value", "1980-01-15", "beneficiaire.identite.dateNaissance.rang", "1",
                "beneficiaire.identite.nomDetaille.nomFamille", "MARTIN", "beneficiaire.identite.nomDetaille.prenom", "Paul",
                "assure.identite.nomDetaille.nomFamille", "MARTIN", "assure.identite.nomDetaille.prenom", "Paul"));
        parametres.putAll(Map.of("contratAMO.matriculeAssure.value", "1800175123456", "contratAMO.matriculeAssure.cle", "45",
                "contexteBAM.couverture.organisme", "751", "contexteBAM.couverture.codeCentre", "1234", "contexteBAM.couverture.grandRegime", "01"));
        return parametres;
    }

    private void verifiePathologie(String numero, String type, String declaration, Consumer<PathologieTransmission> modification) {
        // Each pathology case runs as an initial transmission at state IN with consent given.
        attend(numero, transmettre("IN", demandeInitiale(pathologie(type, declaration, modification))));
    }

    private static PathologieTransmission pathologie(String type, String declaration) {
        return pathologie(type, declaration, p -> { });
    }

    /** Une pathologie complete et valide, puis modifiee. */
    private static PathologieTransmission pathologie(String type, String declaration, Consumer<PathologieTransmission> modification) {
        // Every field is filled with valid values for type D, so a single modification isolates
        // one rule.
        PathologieTransmission pathologie = new PathologieTransmission();
        pathologie.setTypePathologie(type);
        pathologie.setTypeDeclaration(declaration);
        pathologie.setLibelle("Diabète de type 2");
        pathologie.setDateDebut("2024-03-07");
        pathologie.setConformiteHAS("O");
        pathologie.setLibelleCritere("HbA1c > 7 %");
        pathologie.setCim(new CIM());
        pathologie.getCim().setCode("E11");
        pathologie.getCim().setLibelle("Diabète sucré");
        pathologie.setAld(new ALD());
        pathologie.getAld().setCode("8");
        pathologie.getAld().setLibelle("Diabète");
        modification.accept(pathologie);
        return pathologie;
    }

    private static PSETransmissionRequest demandeInitiale(PathologieTransmission... pathologies) {
        PSETransmissionRequest demande = new PSETransmissionRequest();
        demande.setConsentementPatient("O");
        // The list is a mutable ArrayList so tests can add or clear pathologies later.
        demande.setPathologies(new ArrayList<>(List.of(pathologies)));
        return demande;
    }

    private static DemandeRemuneration remuneration(String information, String iban) {
        DemandeRemuneration remuneration = new DemandeRemuneration();
        remuneration.setInformation(information);
        remuneration.setIban(iban);
        return remuneration;
    }

    private static Concertation question(String identifiant, String reponse) {
        Concertation concertation = new Concertation();
        concertation.setIdentifiantQuestion(identifiant);
        concertation.setReponse(reponse);
        return concertation;
    }

    private Executable transmettre(String etat, PSETransmissionRequest demande) {
        // The parameters and the response are rebuilt on each execution, so only the request
        // carries state between calls.
        return () -> validateur.checkParametersPseTransmission(demande, reponse(etat), parametres());
    }

    /** Reponse de RestituerDonnees : PSE a l'etat donne, avec la question 7 et la pathologie 1. */
    private static RestituerDonneesResponse reponse(String etat) {
        // The state varies, while question 7 and pathology 1 are the identifiers the transmission
        // tests refer to.
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = new ProtocoleDeSoinsSEREPPSEDETAILMALADIE();
        pse.setInfosPSE(new InfosPSESEREPPSEDETAILMALADIE());
        pse.getInfosPSE().setEtat(etat);
        pse.getQuestion().add(new QuestionSEREPPSEDETAILMALADIE());
        pse.getQuestion().get(0).setId(BigInteger.valueOf(7));
        pse.setInfosMedicales(new InfosMedicalesSEREPPSEDETAILMALADIE());
        pse.getInfosMedicales().getPathologie().add(new PathologieSEREPPSEDETAILMALADIE());
        pse.getInfosMedicales().getPathologie().get(0).setId(BigInteger.ONE);
        RestituerDonneesResponse reponse = new RestituerDonneesResponse();
        reponse.setResponse(new ReponseDetailPSE());
        reponse.getResponse().setPSE(pse);
        return reponse;
    }
}
