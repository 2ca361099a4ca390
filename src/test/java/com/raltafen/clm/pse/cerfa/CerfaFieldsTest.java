/*
 * Tests how CerfaFields fills the PDF form fields of the doctor part and the patient part from a
 * detail protocol. Each test builds a protocol with pse(transmission, modification,
 * pathologies...), where every pathology may have a medical-adviser decision and criteria. champs
 * then keeps only the keys with a given prefix, and the test compares that map exactly. tz builds
 * timestamps from a local time in the JVM zone, so the expected times hold whatever zone the host
 * runs in.
 */
package com.raltafen.clm.pse.cerfa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

import siram.pse.AssureSEREPPSEDETAILMALADIE;
import siram.pse.BeneficiaireSEREPPSEDETAILMALADIE;
import siram.pse.CritereSEREPPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.InfosMedicalesSEREPPSEDETAILMALADIE;
import siram.pse.InfosPSESEREPPSEDETAILMALADIE;
import siram.pse.PartenaireDeSanteSEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.PatientSEREPPSEDETAILMALADIE;
import siram.pse.PriseEnChargeSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;

/**
 * Regles de remplissage des champs des volets du cerfa.
 */
class CerfaFieldsTest {

    /**
     * The heading CerfaFields puts before the first criterion text in every criteria field, as the
     * expected maps show.
     */
    private static final String CRITERES = "Critères diagnostiques et plan de soins prévu : ";

    @Test
    void unePathologieAPremierCritereRenseigneRemplitLesCasesAutreLesAutresLesCasesSimplifieASonRang() throws Exception {
        // Ranks follow list order. Rank 1 has a non-blank first criterion and rank 2 has no
        // criterion. Rank 3 has a blank first criterion followed by a real one, and rank 4 has one
        // criterion. Only ranks 1 and 4 get AUTRE fields, so only the first criterion counts and a
        // blank one counts as absent.
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = pse(null, tz("09:30", 0),
                pathologie("Diabète", null, "HbA1c > 8 %", "second critère"), pathologie("Asthme", null),
                pathologie("Psoriasis", null, " ", "critère après un blanc"), pathologie("Glaucome", null, "Tension oculaire"));

        // Map equality means no other ALD_ key is produced. The second criterion of rank 1 and the
        // one after the blank in rank 3 appear nowhere, and every date is the start date rewritten
        // as day/month/year.
        assertEquals(Map.of("ALD_AUTRE_LIBELLE_1", "Diabète", "ALD_AUTRE_DATE_1", "05/01/2024", "ALD_AUTRE_CRITERES_1", CRITERES + "HbA1c > 8 %",
                "ALD_SIMPLIFIE_LIBELLE_2", "Asthme", "ALD_SIMPLIFIE_DATE_2", "05/01/2024",
                "ALD_SIMPLIFIE_LIBELLE_3", "Psoriasis", "ALD_SIMPLIFIE_DATE_3", "05/01/2024",
                "ALD_AUTRE_LIBELLE_4", "Glaucome", "ALD_AUTRE_DATE_4", "05/01/2024", "ALD_AUTRE_CRITERES_4", CRITERES + "Tension oculaire"),
                champs(CerfaFields.soap2pdfVoletMedecin(pse), "ALD_"));
        // le volet patient ne reprend que les criteres, au meme rang
        assertEquals(Map.of("ALD_AUTRE_CRITERES_1", CRITERES + "HbA1c > 8 %", "ALD_AUTRE_CRITERES_4", CRITERES + "Tension oculaire"),
                champs(CerfaFields.soap2pdfVoletPatient(pse), "ALD_"));
    }

    @Test
    void lesDecisionsAccordEtRefusSontEcritesAuRangDeLaPathologieEtLesAutresIgnorees() throws Exception {
        // Decision A with type 1 gives an accord, and R gives a refusal with the motif, even when
        // the type is null as in rank 5. Decision S and a missing decision produce no field, which
        // leaves ranks 3 and 4 empty.
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = pse(null, tz("09:30", 0),
                pathologie("Diabète", pec("A", "1")), pathologie("Asthme", pec("R", "1")), pathologie("Glaucome", pec("S", "1")),
                pathologie("Psoriasis", null), pathologie("Lupus", pec("R", null)));

        // The accord text joins libellePEC with the start and end dates from pec, rewritten as
        // day/month/year.
        assertEquals(Map.of("DECISION_PATHO_1", "Diabète : accord au titre de ALD 30 du 03/02/2024 au 31/01/2029",
                "DECISION_PATHO_2", "Asthme : refus : hors liste", "DECISION_PATHO_5", "Lupus : refus : hors liste"),
                champs(CerfaFields.soap2pdfVoletPatient(pse), "DECISION_PATHO_"));
    }

    @Test
    void unAccordDeTypePEC9OuSansTypeNEcritPasSaDecisionMaisLaisseCellesDesPathologiesSuivantes() throws Exception {
        // Both a type of 9 and a missing type are checked against the same expectations.
        for (String typePEC : new String[] {"9", null}) {
            ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = pse(tz("09:30", 0), tz("09:30", 0),
                    pathologie("Asthme", pec("R", "1")), pathologie("Diabète", pec("A", typePEC)), pathologie("Lupus", pec("R", "1")));

            Map<String, String> pdf = CerfaFields.soap2pdfVoletMedecin(pse);

            // Rank 2 is missing, but rank 3 is still written at its own rank rather than moving
            // up. The typePEC value is the failure message, so a failing run names its case.
            assertEquals(Map.of("DECISION_PATHO_1", "Asthme : refus : hors liste", "DECISION_PATHO_3", "Lupus : refus : hors liste"),
                    champs(pdf, "DECISION_PATHO_"), typePEC);
            // The observations come from observationsSM and are filled whatever happens to the
            // rank-2 decision.
            assertEquals("Observations du service médical", pdf.get(CerfaFields.OBSERVATIONS_MEDICALES), typePEC);
        }
    }

    @Test
    void leVoletPatientDateLeProtocoleDuPlusRecentDeLaTransmissionEtDeLaModification() throws Exception {
        // The transmission at 11:00 is later than the modification at 09:30, so it wins.
        assertEquals("15/02/2024 - 11:00", etablissement(tz("11:00", 0), tz("09:30", 0)));
        // la modification est posterieure bien qu'ecrite 07:30 dans un decalage inferieur de 3 h
        assertEquals("15/02/2024 - 10:30", etablissement(tz("09:30", 0), tz("10:30", -3)));
        // With no transmission date, the modification date is used alone.
        assertEquals("15/02/2024 - 09:30", etablissement(null, tz("09:30", 0)));
        // le volet medecin ne prend que la transmission
        assertEquals("15/02/2024 - 09:30", CerfaFields.soap2pdfVoletMedecin(pse(tz("09:30", 0), tz("10:30", 0)))
                .get(CerfaFields.DATE_ETABLISSEMENT_PROTOCOLE));
    }

    private static String etablissement(String transmission, String modification) throws Exception {
        // Only the date-of-establishment field of the patient part is returned.
        return CerfaFields.soap2pdfVoletPatient(pse(transmission, modification)).get(CerfaFields.DATE_ETABLISSEMENT_PROTOCOLE);
    }

    /** L'instant du 15/02/2024 a l'heure locale donnee (fuseau de la JVM), ecrit avec le decalage de la JVM plus decalageHeures. */
    private static String tz(String heureLocale, int decalageHeures) {
        // Fixed local time on a fixed day, placed in the JVM zone.
        ZonedDateTime instant = LocalDateTime.parse("2024-02-15T" + heureLocale).atZone(ZoneId.systemDefault());
        // The offset is the JVM offset at that instant shifted by decalageHeures hours. At +01:00
        // with -3, this gives -02:00.
        ZoneOffset decalage = ZoneOffset.ofTotalSeconds(instant.getOffset().getTotalSeconds() + 3600 * decalageHeures);
        // Same instant, written in the shifted offset with milliseconds. XXX writes Z for a zero
        // offset, so a JVM at UTC with no shift produces a Z suffix.
        return instant.withZoneSameInstant(decalage).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    private static Map<String, String> champs(Map<String, String> pdf, String prefixe) {
        // The map is copied so that removeIf on the key-set view drops entries from the copy only,
        // never from the map under test.
        Map<String, String> champs = new HashMap<>(pdf);
        champs.keySet().removeIf(cle -> !cle.startsWith(prefixe));
        return champs;
    }

    private static ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse(String transmission, String modification,
            PathologieSEREPPSEDETAILMALADIE... pathologies) {
        PartenaireDeSanteSEREPPSEDETAILMALADIE redacteur = new PartenaireDeSanteSEREPPSEDETAILMALADIE();
        // The redacteur, the birth date and the insured person are fixed. Only the two dates and
        // the pathologies vary between tests.
        redacteur.getIdentifiant().add(identifiant("RPPS", "10001234567"));
        BeneficiaireSEREPPSEDETAILMALADIE beneficiaire = new BeneficiaireSEREPPSEDETAILMALADIE();
        beneficiaire.setDateNaissance("2012-06-03");
        AssureSEREPPSEDETAILMALADIE assure = new AssureSEREPPSEDETAILMALADIE();
        assure.setIdentifiant(identifiant("NIROD", "2820375123457"));
        PatientSEREPPSEDETAILMALADIE patient = new PatientSEREPPSEDETAILMALADIE();
        patient.setBeneficiaire(beneficiaire);
        patient.setAssure(assure);
        InfosPSESEREPPSEDETAILMALADIE infosPSE = new InfosPSESEREPPSEDETAILMALADIE();
        infosPSE.setDateTransmission(transmission);
        infosPSE.setDateModification(modification);
        InfosMedicalesSEREPPSEDETAILMALADIE infosMedicales = new InfosMedicalesSEREPPSEDETAILMALADIE();
        // This text is the value expected in the observations field.
        infosMedicales.setObservationsSM("Observations du service médical");
        // List.of rejects null elements, so every pathology argument must be non-null.
        infosMedicales.getPathologie().addAll(List.of(pathologies));
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = new ProtocoleDeSoinsSEREPPSEDETAILMALADIE();
        pse.setRedacteur(redacteur);
        pse.setPatient(patient);
        pse.setInfosPSE(infosPSE);
        pse.setInfosMedicales(infosMedicales);
        return pse;
    }

    private static PathologieSEREPPSEDETAILMALADIE pathologie(String libelle, PriseEnChargeSEREPPSEDETAILMALADIE pec, String... criteres)
            throws Exception {
        PathologieSEREPPSEDETAILMALADIE pathologie = new PathologieSEREPPSEDETAILMALADIE();
        pathologie.setLibelle(libelle);
        // All pathologies share this start date, which is why every date field expects the same
        // value. DatatypeFactory.newInstance can throw a checked exception, hence the throws
        // clause.
        pathologie.setDateDebut(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-01-05"));
        pathologie.setPropositionMedecinConseil(pec);
        for (String libelleCritere : criteres) {
            CritereSEREPPSEDETAILMALADIE critere = new CritereSEREPPSEDETAILMALADIE();
            critere.setLibelle(libelleCritere);
            pathologie.getCritere().add(critere);
        }
        return pathologie;
    }

    /**
     * Only decision and typePEC vary. The label, the dates and the motif are fixed, so the
     * expected texts are the same in every test.
     */
    private static PriseEnChargeSEREPPSEDETAILMALADIE pec(String decision, String typePEC) {
        PriseEnChargeSEREPPSEDETAILMALADIE pec = new PriseEnChargeSEREPPSEDETAILMALADIE();
        pec.setDecision(decision);
        pec.setTypePEC(typePEC);
        pec.setLibellePEC("ALD 30");
        pec.setDateDebut("2024-02-03");
        pec.setDateFin("2029-01-31");
        pec.setMotif("hors liste");
        return pec;
    }

    private static IdentifiantSEREPPSEDETAILMALADIE identifiant(String r, String valeur) {
        IdentifiantSEREPPSEDETAILMALADIE identifiant = new IdentifiantSEREPPSEDETAILMALADIE();
        identifiant.setR(r);
        identifiant.setValue(valeur);
        return identifiant;
    }
}
