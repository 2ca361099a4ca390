/**
 * Stand-in for the remote thesaurus service: serves the version and the zipped content of the
 * referentiel file serveur/referentiel-pse.xml that the stubs ship.
 */
package com.raltafen.clm.stubs.serveur;

import fr.cnamts.thesaurus.ExceptionTechnique;

import ir.reptelechargerreferentiel.Document;
import ir.reptelechargerreferentiel.ReferentielPSEDocument;
import ir.reptelechargerreferentiel.SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL;
import ir.repversionreferentiel.InfosMedicalesVersion;
import ir.repversionreferentiel.ReferentielPSEVersion;
import ir.repversionreferentiel.SERepVersionReferentielSEREPVERSIONREFERENTIEL;
import ir.simpletype.Erreur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Service thesaurus du serveur de substitution.
 */
public class ServiceThesaurus {

    private static final String REFERENTIEL = "/serveur/referentiel-pse.xml";

    /**
     * @return la version du referentiel (attribut version de sa racine)
     */
    public SERepVersionReferentielSEREPVERSIONREFERENTIEL obtenirVersion() throws ExceptionTechnique {
        try {
            String version = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(lire())).getDocumentElement().getAttribute("version");
            SERepVersionReferentielSEREPVERSIONREFERENTIEL reponse = new SERepVersionReferentielSEREPVERSIONREFERENTIEL();
            reponse.setReferentielPSE(new ReferentielPSEVersion());
            reponse.getReferentielPSE().setInfosMedicales(new InfosMedicalesVersion());
            reponse.getReferentielPSE().getInfosMedicales().setVersion(version);
            return reponse;
        } catch (ExceptionTechnique e) {
            throw e;
        } catch (Exception e) {
            throw erreur("Referentiel illisible : " + e.getMessage());
        }
    }

    /**
     * @return le referentiel compresse (zip d'une entree)
     */
    public SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL telecharger() throws ExceptionTechnique {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("referentiel-pse.xml"));
            out.write(lire());
            out.closeEntry();
        } catch (java.io.IOException e) {
            throw erreur("Compression du referentiel impossible : " + e.getMessage());
        }
        SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL reponse = new SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL();
        reponse.setReferentielPSE(new ReferentielPSEDocument());
        reponse.getReferentielPSE().setDocument(new Document());
        reponse.getReferentielPSE().getDocument().setChargeBinaire(zip.toByteArray());
        return reponse;
    }

    private byte[] lire() throws ExceptionTechnique {
        try (InputStream in = ServiceThesaurus.class.getResourceAsStream(REFERENTIEL)) {
            if (in == null) {
                throw erreur("Referentiel absent : " + REFERENTIEL);
            }
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw erreur("Referentiel illisible : " + e.getMessage());
        }
    }

    private static ExceptionTechnique erreur(String libelle) {
        Erreur erreur = new Erreur();
        erreur.setCode("THESAURUS_ERREUR");
        erreur.setLibelle(libelle);
        return new ExceptionTechnique(libelle, erreur);
    }
}
