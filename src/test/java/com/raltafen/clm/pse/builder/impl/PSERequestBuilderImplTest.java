/*
 * Tests how createPseTransmissionRequest merges a PSE as read from the server (the SEREP types,
 * built by pse and stockee) with the caller's request (built by demande and pathologie). The state
 * decides which action parameters are sent and which parts of the outgoing PSE are filled. In
 * state IN everything is sent and pathologies are numbered. In state AC only the parts that differ
 * from the stored PSE are sent, alongside the Concertation answer. In state AF only Volet3 is
 * sent. The helpers at the bottom flatten results into strings so each check is one list
 * comparison.
 */
package com.raltafen.clm.pse.builder.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.pse.PSEUtils;
import com.raltafen.clm.pse.model.ALD;
import com.raltafen.clm.pse.model.CIM;
import com.raltafen.clm.pse.model.Concertation;
import com.raltafen.clm.pse.model.DemandeRemuneration;
import com.raltafen.clm.pse.model.Finalisation;
import com.raltafen.clm.pse.model.PathologieTransmission;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;

import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

import siram.pse.ALDSEREPPSEDETAILMALADIE;
import siram.pse.AssureSEREPPSEDETAILMALADIE;
import siram.pse.BeneficiaireSEREPPSEDETAILMALADIE;
import siram.pse.CIMSEREPPSEDETAILMALADIE;
import siram.pse.CoordonneesBancairesSEREPPSEDETAILMALADIE;
import siram.pse.CouvertureSEREPPSEDETAILMALADIE;
import siram.pse.CritereSEREPPSEDETAILMALADIE;
import siram.pse.DemandeRemunerationSEREPPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREQPSETRANSMETTRE;
import siram.pse.InfosMedicalesSEREPPSEDETAILMALADIE;
import siram.pse.InfosPSESEREPPSEDETAILMALADIE;
import siram.pse.PartenaireDeSanteSEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.PatientSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREQPSETRANSMETTRE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;

/**
 * Construction de la requete de transmission a partir du PSE lu et de la demande de l'appelant, selon l'etat du PSE.
 */
class PSERequestBuilderImplTest {

    /**
     * pse stores this same IBAN with information O, so a request carrying remuneration("O", IBAN)
     * counts as unchanged remuneration in state AC.
     */
    private static final String IBAN = "FR7630006000011234567890189";

    private final PSERequestBuilderImpl builder = new PSERequestBuilderImpl();

    /**
     * The referentiel version 2024.2 differs from the 2023.1 stored by pse, so the tests can tell
     * which one reaches the output. The other two values reappear as the replacement AM and RPPS
     * identifiers in the last test.
     */
    private final Map<String, String> parametres = Map.of("pse.referentiel.version", "2024.2",
            "identifiant.facturation", "751999999", "cnam.client.ps", "10009999999");

    @Test
    void transmettreALEtatINNumeroteLesPathologiesDepuis1EtDemandeRemunerationEtInfoMedicales() throws Exception {
        // Both pathologies have no identifier, as for a first transmission in state IN.
        PSETransmissionRequest demande = demande(remuneration("O", IBAN), pathologie(null, "Diabète de type 2", "2024-03-07"),
                pathologie(null, "Hypertension", "2024-03-08"));
        demande.setConsentementPatient("O");

        TransmettreRequest requete = builder.createPseTransmissionRequest(demande, pse("IN"), parametres);

        assertEquals(List.of("Remuneration", "InfoMedicales"), actions(requete));
        ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = requete.getRequest().getPSE();
        assertEquals(List.of("1 Diabète de type 2 2024-03-07 Suivi", "2 Hypertension 2024-03-08 Suivi"), pathologies(envoye));
        // The builder also writes the numbers 1 and 2 back onto the caller's own
        // PathologieTransmission objects, not only onto the request it builds.
        assertEquals(List.of("1", "2"), demande.getPathologies().stream().map(PathologieTransmission::getIdentifiant)
                .collect(Collectors.toList()));
        // The version comes from the parameters, not from the stored 2023.1.
        assertEquals("2024.2", envoye.getInfosMedicales().getVersion());
        assertEquals("O", envoye.getInfosPSE().getConsentementPatient());
        assertEquals("O " + IBAN, envoye.getDemanderRemuneration().getInformationRemuneration() + " "
                + envoye.getDemanderRemuneration().getCoordonneesBancaires().getIBAN());

        // sans information de remuneration, seule l'action InfoMedicales est demandee
        demande = demande(remuneration(" ", IBAN), pathologie(null, "Diabète de type 2", "2024-03-07"));
        // The information value here is a single blank, and the test expects it to count as
        // absent: no Remuneration action, even though an IBAN is present.
        assertEquals(List.of("InfoMedicales"), actions(builder.createPseTransmissionRequest(demande, pse("IN"), parametres)));
    }

    @Test
    void transmettreEnConcertationSansChangementNEnvoieQueLaReponseALaQuestion() throws Exception {
        // Both pathologies match the stored ones field for field (identifier, label, date
        // 2024-03-07, criterion, CIM E11, ALD 8), and the remuneration matches too, so only the
        // Concertation answer should go out.
        PSETransmissionRequest demande = demande(remuneration("O", IBAN), pathologie("1", "Diabète de type 2", "2024-03-07"),
                pathologie("2", "Hypertension", "2024-03-07"));

        TransmettreRequest requete = builder.createPseTransmissionRequest(demande,
                pse("AC", stockee(1, "Diabète de type 2"), stockee(2, "Hypertension")), parametres);

        assertEquals(List.of("Concertation"), actions(requete));
        ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = requete.getRequest().getPSE();
        // demande always answers question 2, so question 1 keeps no answer while question 2
        // carries the caller's text.
        assertNull(envoye.getQuestion().get(0).getReponse());
        assertEquals("2 8,2 % en février", envoye.getQuestion().get(1).getId() + " " + envoye.getQuestion().get(1).getReponse().getLibelle());
        // Unchanged parts are left null rather than copied from the stored PSE.
        assertNull(envoye.getInfosMedicales());
        assertNull(envoye.getDemanderRemuneration());
        assertNull(envoye.getInfosPSE());
    }

    @Test
    void transmettreEnConcertationRenvoieLesPathologiesModifieesSupprimeesOuNouvelles() throws Exception {
        PathologieTransmission libelleModifie = pathologie("2", "Hypertension artérielle sévère", "2024-03-07");
        libelleModifie.getCim().setCode("I10");

        // Only pathology 1's start date differs (2024-04-01 instead of 2024-03-07), yet the whole
        // list is sent, the unchanged pathology 2 included.
        ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = concertation(pathologie("1", "Diabète de type 2", "2024-04-01"),
                pathologie("2", "Hypertension", "2024-03-07"));
        assertEquals(List.of("1 Diabète de type 2 2024-04-01 Suivi", "2 Hypertension 2024-03-07 Suivi"), pathologies(envoye));
        assertEquals("2024.2", envoye.getInfosMedicales().getVersion());

        envoye = concertation(pathologie("1", "Diabète de type 2", "2024-03-07"), libelleModifie);
        assertEquals("2 Hypertension artérielle sévère 2024-03-07 Suivi", pathologies(envoye).get(1));
        // The request's CIM carries only a code, but the test expects revision 10 on the sent
        // pathology next to the new code I10.
        assertEquals("I10 10", envoye.getInfosMedicales().getPathologie().get(1).getCIM().getCodeCIM() + " "
                + envoye.getInfosMedicales().getPathologie().get(1).getCIM().getRevision());

        // Leaving out stored pathology 1 counts as a change, and only the remaining pathology 2 is
        // sent.
        envoye = concertation(pathologie("2", "Hypertension", "2024-03-07"));
        assertEquals(List.of("2 Hypertension 2024-03-07 Suivi"), pathologies(envoye));

        // The new pathology has no identifier and should receive 3, one above the highest stored
        // identifier 2.
        envoye = concertation(pathologie("1", "Diabète de type 2", "2024-03-07"), pathologie("2", "Hypertension", "2024-03-07"),
                pathologie(null, "Asthme", "2024-05-02"));
        assertEquals(List.of("1 Diabète de type 2 2024-03-07 Suivi", "2 Hypertension 2024-03-07 Suivi", "3 Asthme 2024-05-02 Suivi"),
                pathologies(envoye));

        // apres la suppression d'une pathologie, la nouvelle prend un identifiant libre
        envoye = builder.createPseTransmissionRequest(demande(null, pathologie("1", "Diabète de type 2", "2024-03-07"),
                pathologie("3", "Hypertension", "2024-03-07"), pathologie(null, "Asthme", "2024-05-02")),
                pse("AC", stockee(1, "Diabète de type 2"), stockee(3, "Hypertension")), parametres).getRequest().getPSE();
        // The stored identifiers are 1 and 3, and the new pathology gets 4 rather than the gap 2,
        // so numbering continues above the highest identifier in use.
        assertEquals(List.of("1 Diabète de type 2 2024-03-07 Suivi", "3 Hypertension 2024-03-07 Suivi", "4 Asthme 2024-05-02 Suivi"),
                pathologies(envoye));
    }

    @Test
    void transmettreEnConcertationRenvoieLaRemunerationModifiee() throws Exception {
        PathologieTransmission inchangee = pathologie("1", "Diabète de type 2", "2024-03-07");

        // Each case differs from the stored O plus IBAN: first by information N with no IBAN, then
        // by another IBAN.
        for (DemandeRemuneration remuneration : List.of(remuneration("N", null), remuneration("O", "FR7612345000010000000000123"))) {
            TransmettreRequest requete = builder.createPseTransmissionRequest(demande(remuneration, inchangee),
                    pse("AC", stockee(1, "Diabète de type 2")), parametres);

            assertEquals(List.of("Concertation", "Remuneration"), actions(requete));
            ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = requete.getRequest().getPSE();
            assertEquals(remuneration.getInformation(), envoye.getDemanderRemuneration().getInformationRemuneration());
            // With no IBAN, the test expects no bank details object at all rather than an empty
            // one.
            assertEquals(remuneration.getIban(), envoye.getDemanderRemuneration().getCoordonneesBancaires() == null ? null
                    : envoye.getDemanderRemuneration().getCoordonneesBancaires().getIBAN());
            // The single pathology matches stored pathology 1, so no medical information is
            // resent.
            assertNull(envoye.getInfosMedicales());
        }

        // sans remuneration sur le PSE lu, celle de l'appelant est toujours envoyee
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE sansRemuneration = pse("AC", stockee(1, "Diabète de type 2"));
        // Clears the stored remuneration so there is nothing to compare against. The caller's O
        // plus IBAN, equal to what pse would have stored, must still be sent.
        sansRemuneration.setDemanderRemuneration(null);
        TransmettreRequest requete = builder.createPseTransmissionRequest(demande(remuneration("O", IBAN), inchangee), sansRemuneration,
                parametres);
        assertEquals(List.of("Concertation", "Remuneration"), actions(requete));
        assertEquals(IBAN, requete.getRequest().getPSE().getDemanderRemuneration().getCoordonneesBancaires().getIBAN());
    }

    @Test
    void transmettreALEtatAFNEnvoieQueLeVolet3() throws Exception {
        Finalisation finalisation = new Finalisation();
        finalisation.setInfosMedicales("Suivi trimestriel");
        // demande(null) has no pathologies and no remuneration. It still carries a concertation
        // answer, which the AF state must ignore.
        PSETransmissionRequest demande = demande(null);
        demande.setFinalisation(finalisation);

        TransmettreRequest requete = builder.createPseTransmissionRequest(demande, pse("AF", stockee(1, "Diabète de type 2")), parametres);

        assertEquals(List.of("Volet3"), actions(requete));
        ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = requete.getRequest().getPSE();
        // The finalisation's free text becomes Volet3, and nothing else in the PSE is filled.
        assertEquals("Suivi trimestriel", envoye.getInfosMaladieVoletPatient().getVolet3());
        assertNull(envoye.getInfosMedicales());
        assertNull(envoye.getInfosPSE());
        assertNull(envoye.getDemanderRemuneration());
        // The question list is empty rather than null, so even the stored questions are not echoed
        // back.
        assertTrue(envoye.getQuestion().isEmpty());
    }

    @Test
    void transmettreRemplaceLesIdentifiantsAMEtRPPSCourtsEtNeGardeQueRegimeCaisseCentreDuGestionnaire() throws Exception {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = pse("IN");
        List<IdentifiantSEREPPSEDETAILMALADIE> redacteur = pse.getRedacteur().getIdentifiant();
        // These are one character shorter than the stored ones: 8 digits for AM against 9, and 10
        // for RPPS against 11.
        redacteur.add(identifiant("AM", "75123456"));
        redacteur.add(identifiant("RPPS", "1000123456"));
        redacteur.add(identifiant("ADELI", "7512"));

        ProtocoleDeSoinsSEREQPSETRANSMETTRE envoye = builder.createPseTransmissionRequest(demande(null), pse, parametres)
                .getRequest().getPSE();

        // The stored identifiers stay first. The two short ones are replaced in place by
        // identifiant.facturation and cnam.client.ps from parametres, and ADELI passes through
        // unchanged in last position.
        assertEquals(List.of("AM 751234567", "RPPS 10001234567", "AM 751999999", "RPPS 10009999999", "ADELI 7512"),
                identifiants(envoye.getRedacteur().getIdentifiant()));
        // Of the four stored managing identifiers, Organisme is dropped and the other three keep
        // their order.
        assertEquals(List.of("Regime 01", "Caisse 751", "Centre 1234"), identifiants(envoye.getGestionnaire().getIdentifiant()));
        assertEquals(List.of("NIR 1800175123456"), identifiants(envoye.getPatient().getAssure().getIdentifiant()));
    }

    /**
     * Stores pathologies 1 and 2 with unchanged remuneration, so callers must pass pathologies
     * that differ from them; otherwise the asserted InfoMedicales action is missing.
     */
    private ProtocoleDeSoinsSEREQPSETRANSMETTRE concertation(PathologieTransmission... pathologies) throws Exception {
        TransmettreRequest requete = builder.createPseTransmissionRequest(demande(remuneration("O", IBAN), pathologies),
                pse("AC", stockee(1, "Diabète de type 2"), stockee(2, "Hypertension")), parametres);
        assertEquals(List.of("Concertation", "InfoMedicales"), actions(requete));
        return requete.getRequest().getPSE();
    }

    /**
     * Builds a server-side PSE in the given state: identifiant 100000123, full-length AM and RPPS
     * identifiers for the author, an insured NIR, four managing identifiers, two unanswered
     * questions, remuneration O with IBAN, version 2023.1, and the given pathologies.
     */
    private static ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse(String etat, PathologieSEREPPSEDETAILMALADIE... pathologies) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = new ProtocoleDeSoinsSEREPPSEDETAILMALADIE();
        pse.setIdentifiant(BigInteger.valueOf(100000123));
        pse.setRedacteur(new PartenaireDeSanteSEREPPSEDETAILMALADIE());
        pse.getRedacteur().getIdentifiant().add(identifiant("AM", "751234567"));
        pse.getRedacteur().getIdentifiant().add(identifiant("RPPS", "10001234567"));
        pse.setPatient(new PatientSEREPPSEDETAILMALADIE());
        pse.getPatient().setBeneficiaire(new BeneficiaireSEREPPSEDETAILMALADIE());
        pse.getPatient().getBeneficiaire().setNomFamille("MARTIN");
        pse.getPatient().setAssure(new AssureSEREPPSEDETAILMALADIE());
        pse.getPatient().getAssure().setIdentifiant(identifiant("NIR", "1800175123456"));
        pse.setGestionnaire(new CouvertureSEREPPSEDETAILMALADIE());
        for (String[] id : new String[][] {{"Regime", "01"}, {"Organisme", "017511234"}, {"Caisse", "751"}, {"Centre", "1234"}}) {
            pse.getGestionnaire().getIdentifiant().add(identifiant(id[0], id[1]));
        }
        pse.setInfosPSE(new InfosPSESEREPPSEDETAILMALADIE());
        pse.getInfosPSE().setEtat(etat);
        for (int i = 1; i <= 2; i++) {
            QuestionSEREPPSEDETAILMALADIE question = new QuestionSEREPPSEDETAILMALADIE();
            question.setId(BigInteger.valueOf(i));
            question.setLibelle("Question " + i);
            pse.getQuestion().add(question);
        }
        pse.setDemanderRemuneration(new DemandeRemunerationSEREPPSEDETAILMALADIE());
        pse.getDemanderRemuneration().setInformationRemuneration("O");
        pse.getDemanderRemuneration().setCoordonneesBancaires(new CoordonneesBancairesSEREPPSEDETAILMALADIE());
        pse.getDemanderRemuneration().getCoordonneesBancaires().setIBAN(IBAN);
        pse.setInfosMedicales(new InfosMedicalesSEREPPSEDETAILMALADIE());
        pse.getInfosMedicales().setVersion("2023.1");
        pse.getInfosMedicales().getPathologie().addAll(List.of(pathologies));
        return pse;
    }

    /**
     * Mirrors the defaults of pathologie: date 2024-03-07, criterion Suivi, CIM E11, ALD 8. A
     * request pathology with the same identifier and label therefore compares as unchanged. The
     * stored CIM also carries revision 10.
     */
    private static PathologieSEREPPSEDETAILMALADIE stockee(int id, String libelle) {
        PathologieSEREPPSEDETAILMALADIE pathologie = new PathologieSEREPPSEDETAILMALADIE();
        pathologie.setId(BigInteger.valueOf(id));
        pathologie.setLibelle(libelle);
        try {
            // DatatypeFactory.newInstance throws a checked exception, rethrown unchecked so the
            // helper can be used in expressions.
            pathologie.setDateDebut(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-03-07"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CritereSEREPPSEDETAILMALADIE critere = new CritereSEREPPSEDETAILMALADIE();
        critere.setLibelle("Suivi");
        pathologie.getCritere().add(critere);
        pathologie.setCIM(new CIMSEREPPSEDETAILMALADIE());
        pathologie.getCIM().setCodeCIM("E11");
        pathologie.getCIM().setRevision("10");
        pathologie.setALD(new ALDSEREPPSEDETAILMALADIE());
        pathologie.getALD().setCodeALD("8");
        return pathologie;
    }

    private static PathologieTransmission pathologie(String identifiant, String libelle, String dateDebut) {
        PathologieTransmission pathologie = new PathologieTransmission();
        pathologie.setIdentifiant(identifiant);
        pathologie.setLibelle(libelle);
        pathologie.setDateDebut(dateDebut);
        pathologie.setLibelleCritere("Suivi");
        // The request's CIM gets a code only and no revision.
        pathologie.setCim(new CIM());
        pathologie.getCim().setCode("E11");
        pathologie.setAld(new ALD());
        pathologie.getAld().setCode("8");
        return pathologie;
    }

    private static PSETransmissionRequest demande(DemandeRemuneration remuneration, PathologieTransmission... pathologies) {
        PSETransmissionRequest demande = new PSETransmissionRequest();
        demande.setRemuneration(remuneration);
        // Copies the varargs into an ArrayList, giving a mutable list unlike the fixed one List.of
        // returns. With no arguments the list is empty, not null.
        demande.setPathologies(new ArrayList<>(List.of(pathologies)));
        Concertation concertation = new Concertation();
        // Every request answers question 2, whatever the state; only state AC is expected to send
        // it.
        concertation.setIdentifiantQuestion("2");
        concertation.setReponse("8,2 % en février");
        demande.setConcertation(concertation);
        return demande;
    }

    private static DemandeRemuneration remuneration(String information, String iban) {
        DemandeRemuneration remuneration = new DemandeRemuneration();
        remuneration.setInformation(information);
        remuneration.setIban(iban);
        return remuneration;
    }

    private static IdentifiantSEREPPSEDETAILMALADIE identifiant(String r, String valeur) {
        IdentifiantSEREPPSEDETAILMALADIE identifiant = new IdentifiantSEREPPSEDETAILMALADIE();
        // R is the qualifier (AM, RPPS, Regime and so on) that identifiants prints as the first
        // word.
        identifiant.setR(r);
        identifiant.setValue(valeur);
        return identifiant;
    }

    private static List<String> actions(TransmettreRequest requete) {
        // peek asserts that every parameter is qualified as Action while the values are collected
        // in request order, so the order of actions is checked too.
        return requete.getRequest().getParametreCodeQualifieSEREQPSETRANSMETTRE().stream()
                .peek(parametre -> assertEquals("Action", parametre.getQ()))
                .map(parametre -> parametre.getValeur().getValue()).collect(Collectors.toList());
    }

    private static List<String> pathologies(ProtocoleDeSoinsSEREQPSETRANSMETTRE pse) {
        // Produces "id label date criterion" using only the first criterion. It needs
        // InfosMedicales to be non-null and every pathology to have at least one criterion,
        // otherwise it throws.
        return pse.getInfosMedicales().getPathologie().stream().map(p -> p.getId() + " " + p.getLibelle() + " "
                + PSEUtils.parseXmlGregorianToString(p.getDateDebut()) + " " + p.getCritere().get(0).getLibelle())
                .collect(Collectors.toList());
    }

    private static List<String> identifiants(List<IdentifiantSEREQPSETRANSMETTRE> identifiants) {
        // Produces "qualifier value" per identifier, keeping list order so position changes fail
        // the comparison.
        return identifiants.stream().map(i -> i.getR() + " " + i.getValue()).collect(Collectors.toList());
    }
}
