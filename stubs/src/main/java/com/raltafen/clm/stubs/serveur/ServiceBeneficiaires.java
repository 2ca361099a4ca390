/**
 * Stand-in for the remote beneficiaries service: answers from the insured persons, beneficiaries
 * and coverage of the data file serveur/assures.csv that the stubs ship.
 */
package com.raltafen.clm.stubs.serveur;

import ir.expolps_infobenef.ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF;
import ir.expolps_listeinfobenef.ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF;
import ir.expolps_reqinfobenef.ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF;
import ir.expolps_reqinfobenefnirod.ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import siram.beneficiaire.pse.BeneficiaireEXPOLPSTRANSPINFOBENEF;
import siram.beneficiaire.pse.BeneficiaireEXPOLPSTRANSPLISTEINFOBENEF;
import siram.beneficiaire.pse.CouvertureEXPOLPSTRANSPINFOBENEF;
import siram.beneficiaire.pse.MessageEXPOLPS;

/**
 * Service des beneficiaires du serveur de substitution.
 */
public class ServiceBeneficiaires {

    /** Colonnes du fichier : nirAssure;nomFamille;nomUsage;prenom;dateNaissance;rang;nirIndividu;grandRegime;organisme;centre;finDroits */
    private final List<String[]> lignes = new ArrayList<>();

    public ServiceBeneficiaires() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ServiceBeneficiaires.class.getResourceAsStream("/serveur/assures.csv"), StandardCharsets.UTF_8))) {
            reader.lines().filter(ligne -> !ligne.isBlank() && !ligne.startsWith("#"))
                    .forEach(ligne -> lignes.add(ligne.split(";", -1)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Liste les beneficiaires rattaches au NIR de l'assure.
     */
    public ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF lister(ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD request) {
        ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF reponse = new ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF();
        String nir = request.getBENEFICIAIRE().getNirOD().getNum();
        reponse.setMESSAGE(controlerAssure(nir, request.getBENEFICIAIRE().getNirOD().getCle()));
        if (reponse.getMESSAGE() == null) {
            for (String[] ligne : lignesAssure(nir)) {
                BeneficiaireEXPOLPSTRANSPLISTEINFOBENEF beneficiaire = new BeneficiaireEXPOLPSTRANSPLISTEINFOBENEF();
                beneficiaire.setPrenom(ligne[3]);
                beneficiaire.setDateNai(ligne[4]);
                beneficiaire.setRangNai(new BigInteger(ligne[5]));
                reponse.getBENEFICIAIRE().add(beneficiaire);
            }
        }
        return reponse;
    }

    /**
     * Etat civil et couverture d'un beneficiaire (NIR de l'assure, date et rang de naissance), a la
     * date d'evaluation.
     */
    public ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF rechercher(ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF request) {
        ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF reponse = new ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF();
        String nir = request.getBENEFICIAIRE().getNirOD().getNum();
        reponse.setMESSAGE(controlerAssure(nir, request.getBENEFICIAIRE().getNirOD().getCle()));
        if (reponse.getMESSAGE() != null) {
            return reponse;
        }
        String[] ligne = lignesAssure(nir).stream()
                .filter(l -> l[4].equals(request.getBENEFICIAIRE().getDateNai()) && new BigInteger(l[5]).equals(request.getBENEFICIAIRE().getRangNai()))
                .findFirst().orElse(null);
        if (ligne == null) {
            reponse.setMESSAGE(message("BENEFICIAIRE_INCONNU", "Aucun bénéficiaire né le " + request.getBENEFICIAIRE().getDateNai()
                    + " de rang " + request.getBENEFICIAIRE().getRangNai() + " pour cet assuré"));
        } else if (request.getDateEval().toXMLFormat().substring(0, 10).compareTo(ligne[10]) > 0) {
            reponse.setMESSAGE(message("DROITS_FERMES", "Les droits du bénéficiaire sont fermés depuis le " + ligne[10]));
        } else {
            BeneficiaireEXPOLPSTRANSPINFOBENEF beneficiaire = new BeneficiaireEXPOLPSTRANSPINFOBENEF();
            beneficiaire.setNomFamille(ligne[1]);
            beneficiaire.setNomUsage(ligne[2]);
            beneficiaire.setPrenom(ligne[3]);
            beneficiaire.setDateNaissance(ligne[4]);
            beneficiaire.setRang(new BigInteger(ligne[5]));
            beneficiaire.setNirIndividu(ligne[6].isEmpty() ? null : ligne[6]);
            reponse.setBENEFICIAIRE(beneficiaire);
            CouvertureEXPOLPSTRANSPINFOBENEF couverture = new CouvertureEXPOLPSTRANSPINFOBENEF();
            couverture.setGrandRegime(ligne[7]);
            couverture.setOrganisme(ligne[8]);
            couverture.setEntiteGestion(ligne[9]);
            reponse.setCOUVERTURE(couverture);
        }
        return reponse;
    }

    /**
     * Controle la cle du NIR (97 moins le NIR modulo 97) et la presence de l'assure.
     */
    private MessageEXPOLPS controlerAssure(String nir, String cle) {
        if (nir == null || !nir.matches("\\d{13}") || cle == null
                || !cle.equals(String.format("%02d", 97 - new BigInteger(nir).mod(BigInteger.valueOf(97)).intValue()))) {
            return message("CLE_NIR", "Le NIR " + nir + " et sa clé " + cle + " ne concordent pas");
        }
        if (lignesAssure(nir).isEmpty()) {
            return message("ASSURE_INCONNU", "Aucun assuré ne correspond au NIR " + nir);
        }
        return null;
    }

    private List<String[]> lignesAssure(String nir) {
        return lignes.stream().filter(ligne -> ligne[0].equals(nir)).collect(Collectors.toList());
    }

    private static MessageEXPOLPS message(String code, String libelle) {
        MessageEXPOLPS message = new MessageEXPOLPS();
        message.setCode(code);
        message.setLibelle(libelle);
        return message;
    }
}
