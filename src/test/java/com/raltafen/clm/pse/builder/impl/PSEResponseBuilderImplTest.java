/*
 * Tests that PSEResponseBuilderImpl turns RestituerDonnees and ListerPseParPsLPS SOAP responses
 * into model results. Each test builds a minimal SOAP protocol with the static factories at the
 * bottom and adjusts one part of it. It then wraps the protocol in its response envelope through
 * restituer or lister and reads fields back from the result. The envelope carries either a
 * protocol, a compte rendu or both, and the tests pin down which one the builder reports.
 */
package com.raltafen.clm.pse.builder.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltafen.clm.pse.model.PSEComplet;
import com.raltafen.clm.pse.model.Praticien;
import com.raltafen.clm.pse.model.Question;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;

import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;

import siram.pse.AssureSEREPPSEDETAILMALADIE;
import siram.pse.BeneficiaireSEREPPSEDETAILMALADIE;
import siram.pse.CompteRenduSEREPPSE;
import siram.pse.CouvertureSEREPPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.InfosMedicalesSEREPPSEDETAILMALADIE;
import siram.pse.InfosPSESEREPPSEDETAILMALADIE;
import siram.pse.PartenaireDeSanteSEREPPSEDETAILMALADIE;
import siram.pse.PatientSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPLISTE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;
import siram.pse.ReponseDetailPSE;
import siram.pse.ReponseListePSE;
import siram.pse.ReponseSEREPPSEDETAILMALADIE;

/**
 * Correspondance des reponses SOAP vers le modele, par les methodes publiques du constructeur de reponses.
 */
class PSEResponseBuilderImplTest {

    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own builder.
     */
    private final PSEResponseBuilderImpl builder = new PSEResponseBuilderImpl();

    @Test
    void lesIdentifiantsDuRedacteurRemplissentRppsAmEtAdeliSelonLeurREtLesAutresSontIgnores() {
        // Four identifiers with R codes RPPS, AM, ADELI and FINESS. The assertion shows that the
        // first three land in rpps, am and adeli, and that the FINESS value appears in none of the
        // checked fields. The null compte rendu lets the builder return the protocol.
        Praticien praticien = restituer(pse("RPPS", "10001234567", "AM", "751234567", "ADELI", "759912345", "FINESS", "750000001"), null)
                .getPse().getPraticien();

        // Joining the family name and three identifiers into one string lets a single assertion
        // check all four fields and their order.
        assertEquals("DURAND 10001234567 751234567 759912345",
                praticien.getNomFamille() + " " + praticien.getRpps() + " " + praticien.getAm() + " " + praticien.getAdeli());
    }

    @Test
    void laReponseAUneQuestionEstDecodeeDuBase64() {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = pse("RPPS", "10001234567");
        // Question 1 carries its answer as Base64 of UTF-8 bytes, so the builder must decode it
        // back to the same accented-free text.
        pse.getQuestion().add(question(1, Base64.getEncoder().encodeToString("Insuline, 2 injections/jour".getBytes(StandardCharsets.UTF_8))));
        // Question 2 keeps its reply object but the reply label is null, so there is nothing to
        // decode.
        pse.getQuestion().add(question(2, null));
        pse.getQuestion().add(question(3, null));
        // Index 2 is the third question, whose reply object is removed entirely. This differs from
        // question 2, which has a reply with a null label.
        pse.getQuestion().get(2).setReponse(null);

        // complet casts the detail result to PSEComplet to reach the questions.
        List<Question> questions = complet(pse).getQuestions();

        assertEquals(BigInteger.ONE, questions.get(0).getIdentifiant());
        assertEquals("Precisez le traitement", questions.get(0).getLibelle());
        // The decoded label and the unchanged send date from the question factory are joined so
        // one assertion covers both.
        assertEquals("Insuline, 2 injections/jour 2024-02-20", questions.get(0).getReponse().getLibelle() + " "
                + questions.get(0).getReponse().getDateEnvoi());
        // une reponse sans libelle garde un libelle null ; une question sans reponse n'en a pas
        assertNull(questions.get(1).getReponse().getLibelle());
        assertNull(questions.get(2).getReponse());
    }

    @Test
    void uneListeAbsenteResteNullEtUneListeVideResteVide() {
        // Neither getQuestion nor getPathologie is ever called on this protocol, so both lists
        // stay unset.
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE sansListes = pse("RPPS", "10001234567");
        sansListes.setInfosMedicales(new InfosMedicalesSEREPPSEDETAILMALADIE());
        // Only a version is set, so the medical info exists but its pathology list has never been
        // requested.
        sansListes.getInfosMedicales().setVersion("2024.2");
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE listesVides = pse("RPPS", "10001234567");
        // The getter is called and its result discarded. Per the assertions below, this alone
        // turns the absent list into an empty one, so the getter must create the list on first
        // call.
        listesVides.getQuestion();
        listesVides.setInfosMedicales(new InfosMedicalesSEREPPSEDETAILMALADIE());
        listesVides.getInfosMedicales().getPathologie();

        PSEComplet absentes = complet(sansListes);
        PSEComplet vides = complet(listesVides);

        // An unset source list maps to null, not to an empty list.
        assertNull(absentes.getQuestions());
        assertNull(absentes.getInfosMedicales().getPathologies());
        // A source list that exists but is empty maps to an empty list.
        assertEquals(List.of(), vides.getQuestions());
        assertEquals(List.of(), vides.getInfosMedicales().getPathologies());
    }

    @Test
    void uneListeRepondueParUnCompteRenduNaPasDeListeEtPorteLeCodeEtLeLibelleDuPremier() {
        ReponseListePSE reponse = new ReponseListePSE();
        // Two compte rendus are given, and only the first one's code and label are expected in the
        // result.
        reponse.getCompteRendu().add(compteRendu("PSE_012", "Aucun PSE pour ce PS"));
        reponse.getCompteRendu().add(compteRendu("PSE_099", "Second compte rendu"));

        PSERetrievePsListOfPseResult resultat = lister(reponse);

        assertNull(resultat.getListePSE());
        assertEquals("PSE_012 Aucun PSE pour ce PS", resultat.getErreurCode() + " " + resultat.getErreurMessage());
        // des PSE l'emportent sur le compte rendu ; sans l'un ni l'autre, la liste est vide
        ProtocoleDeSoinsSEREPLISTE pse = new ProtocoleDeSoinsSEREPLISTE();
        // Spring's BeanUtils.copyProperties copies matching readable properties onto the list
        // entry, so the list entry reuses the minimal detail protocol's values. The assertion
        // below shows that the identifier and the TR state come through.
        BeanUtils.copyProperties(pse("RPPS", "10001234567"), pse);
        // The same response still holds both compte rendus, so this checks that a PSE takes
        // precedence over them.
        reponse.getPSE().add(pse);
        resultat = lister(reponse);
        assertNull(resultat.getErreurCode());
        assertEquals(1, resultat.getListePSE().size());
        assertEquals("123456789 TR", resultat.getListePSE().get(0).getIdentifiantPSE() + " " + resultat.getListePSE().get(0).getEtat());
        // A response with neither a PSE nor a compte rendu gives an empty list, not null.
        assertEquals(List.of(), lister(new ReponseListePSE()).getListePSE());
    }

    @Test
    void unPSESansPatientOuSansRedacteurDonnePSE_CLIENT_046SaufCompteRendu() {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE sansPatient = pse("RPPS", "10001234567");
        // A missing patient or a missing redacteur is handled the same way as a missing PSE.
        sansPatient.setPatient(null);
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE sansRedacteur = pse("RPPS", "10001234567");
        sansRedacteur.setRedacteur(null);

        // Both incomplete protocols run through the same assertions, so any mapping difference
        // between the two cases fails here.
        for (ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse : List.of(sansPatient, sansRedacteur)) {
            PSEResult resultat = restituer(pse, null);
            assertNull(resultat.getPse());
            assertEquals("PSE_CLIENT_046 Le service RestituerDonnees n'a retourné aucun PSE.",
                    resultat.getErreurCode() + " " + resultat.getErreurMessage());
        }
        // When a compte rendu is present, its code and label replace PSE_CLIENT_046 even though
        // the protocol is also incomplete.
        PSEResult resultat = restituer(sansPatient, compteRendu("PSE_020", "PSE inconnu"));
        assertNull(resultat.getPse());
        assertEquals("PSE_020 PSE inconnu", resultat.getErreurCode() + " " + resultat.getErreurMessage());
    }

    /**
     * Wraps the protocol and the optional compte rendu in ReponseDetailPSE, then in
     * RestituerDonneesResponse, as the builder expects them.
     */
    private PSEResult restituer(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse, CompteRenduSEREPPSE compteRendu) {
        ReponseDetailPSE reponse = new ReponseDetailPSE();
        reponse.setPSE(pse);
        reponse.setCompteRendu(compteRendu);
        RestituerDonneesResponse response = new RestituerDonneesResponse();
        response.setResponse(reponse);
        return builder.createRetrieveAPseResult(response);
    }

    private PSEComplet complet(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) {
        // The cast assumes the detail path always yields a PSEComplet. Any other PSE subtype would
        // fail with ClassCastException.
        return (PSEComplet) restituer(pse, null).getPse();
    }

    /**
     * Wraps a list response in its envelope and calls the list builder.
     */
    private PSERetrievePsListOfPseResult lister(ReponseListePSE reponse) {
        ListerPseParPsLPSResponse response = new ListerPseParPsLPSResponse();
        response.setResponse(reponse);
        return builder.createRetrievePsListOfPseResult(response);
    }

    /** PSE minimal a l'etat TR, dont le redacteur DURAND porte les identifiants donnes en couples R, valeur. */
    private static ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse(String... rValeurs) {
        // rValeurs alternates R code and value. An odd count makes rValeurs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        PartenaireDeSanteSEREPPSEDETAILMALADIE redacteur = new PartenaireDeSanteSEREPPSEDETAILMALADIE();
        redacteur.setNomFamille("DURAND");
        // pse("RPPS", "10001234567") adds one identifier, and the first test passes four pairs.
        for (int i = 0; i < rValeurs.length; i += 2) {
            redacteur.getIdentifiant().add(identifiant(rValeurs[i], rValeurs[i + 1]));
        }
        // The beneficiary, the insured person and the caisse are fixed so the protocol counts as
        // complete. Only the redacteur identifiers vary.
        BeneficiaireSEREPPSEDETAILMALADIE beneficiaire = new BeneficiaireSEREPPSEDETAILMALADIE();
        beneficiaire.getIdentifiant().add(identifiant("NIRINDIVIDU", "2820375123457"));
        AssureSEREPPSEDETAILMALADIE assure = new AssureSEREPPSEDETAILMALADIE();
        assure.setIdentifiant(identifiant("NIROD", "2820375123457"));
        PatientSEREPPSEDETAILMALADIE patient = new PatientSEREPPSEDETAILMALADIE();
        patient.setBeneficiaire(beneficiaire);
        patient.setAssure(assure);
        CouvertureSEREPPSEDETAILMALADIE gestionnaire = new CouvertureSEREPPSEDETAILMALADIE();
        gestionnaire.getIdentifiant().add(identifiant("Caisse", "131"));
        InfosPSESEREPPSEDETAILMALADIE infosPSE = new InfosPSESEREPPSEDETAILMALADIE();
        infosPSE.setEtat("TR");
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = new ProtocoleDeSoinsSEREPPSEDETAILMALADIE();
        // 123456789 and the TR state are the values the list test reads back after the property
        // copy.
        pse.setIdentifiant(BigInteger.valueOf(123456789));
        pse.setRedacteur(redacteur);
        pse.setPatient(patient);
        pse.setGestionnaire(gestionnaire);
        pse.setInfosPSE(infosPSE);
        return pse;
    }

    private static QuestionSEREPPSEDETAILMALADIE question(long id, String libelleReponse) {
        ReponseSEREPPSEDETAILMALADIE reponse = new ReponseSEREPPSEDETAILMALADIE();
        reponse.setLibelle(libelleReponse);
        // Every reply has the same send date and every question the same label, which the decoding
        // test asserts verbatim.
        reponse.setDateEnvoi("2024-02-20");
        QuestionSEREPPSEDETAILMALADIE question = new QuestionSEREPPSEDETAILMALADIE();
        question.setId(BigInteger.valueOf(id));
        question.setLibelle("Precisez le traitement");
        question.setReponse(reponse);
        return question;
    }

    private static IdentifiantSEREPPSEDETAILMALADIE identifiant(String r, String valeur) {
        IdentifiantSEREPPSEDETAILMALADIE identifiant = new IdentifiantSEREPPSEDETAILMALADIE();
        identifiant.setR(r);
        identifiant.setValue(valeur);
        return identifiant;
    }

    private static CompteRenduSEREPPSE compteRendu(String code, String libelle) {
        CompteRenduSEREPPSE compteRendu = new CompteRenduSEREPPSE();
        compteRendu.setCode(code);
        compteRendu.setLibelle(libelle);
        return compteRendu;
    }
}
