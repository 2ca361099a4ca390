/**
 * Stand-in for the maker's CNAM core library: builds the SOAP context headers (ContexteLPS,
 * ContexteBAM) from the contexteLPS.LPS.* and contexteBAM.* keys of the current context.
 */
package com.raltafen.clm.cnam.core;

import java.util.Map;

import siram.bam.ctxbam.Assure;
import siram.bam.ctxbam.Beneficiaire;
import siram.bam.ctxbam.ContexteBAM;
import siram.bam.ctxbam.Couverture;
import siram.bam.ctxbam.Matricule;
import siram.lps.ctxlps.ContexteLPS;
import siram.lps.ctxlps.LPS;

/**
 * Fabrique des entetes de contexte des appels aux services.
 */
public enum CNAMObjectFactory {

    INSTANCE;

    /**
     * Construit l'entete ContexteLPS (logiciel appelant) depuis le contexte courant.
     *
     * @return l'entete ContexteLPS
     */
    public ContexteLPS createContextLPSv2() {
        Map<String, String> parameters = CNAMContextHolder.currentContext().getParameters();
        LPS lps = new LPS();
        lps.setIDAM(parameters.get("contexteLPS.LPS.IDAM.value"));
        lps.setVersion(parameters.get("contexteLPS.LPS.version"));
        lps.setId(parameters.get("contexteLPS.LPS.id"));
        lps.setNom(parameters.get("contexteLPS.LPS.nom"));
        lps.setInstance(parameters.get("contexteLPS.LPS.instance"));
        lps.setVersionCommerciale(parameters.get("contexteLPS.LPS.versionCommerciale"));
        ContexteLPS contexte = new ContexteLPS();
        contexte.setLPS(lps);
        return contexte;
    }

    /**
     * Construit l'entete ContexteBAM (assure et beneficiaire) depuis le contexte courant.
     *
     * @return l'entete ContexteBAM
     */
    public ContexteBAM createContexteBAMv2() {
        Map<String, String> parameters = CNAMContextHolder.currentContext().getParameters();
        Couverture couverture = new Couverture();
        if (parameters.containsKey("contexteBAM.COUVERTURE.ASSURE.id.num")) {
            couverture.setASSURE(new Assure());
            couverture.getASSURE().setId(matricule(parameters.get("contexteBAM.COUVERTURE.ASSURE.id.num"),
                    parameters.get("contexteBAM.COUVERTURE.ASSURE.id.cle")));
        }
        if (parameters.containsKey("contexteBAM.COUVERTURE.BENEFICIAIRE.dateNai")) {
            couverture.setBENEFICIAIRE(new Beneficiaire());
            couverture.getBENEFICIAIRE().setDateNai(parameters.get("contexteBAM.COUVERTURE.BENEFICIAIRE.dateNai"));
            couverture.getBENEFICIAIRE().setRang(parameters.get("contexteBAM.COUVERTURE.BENEFICIAIRE.rang"));
            if (parameters.get("contexteBAM.COUVERTURE.BENEFICIAIRE.nir.num") != null) {
                couverture.getBENEFICIAIRE().setNir(matricule(parameters.get("contexteBAM.COUVERTURE.BENEFICIAIRE.nir.num"), null));
            }
        }
        ContexteBAM contexte = new ContexteBAM();
        contexte.setCOUVERTURE(couverture);
        return contexte;
    }

    private static Matricule matricule(String num, String cle) {
        Matricule matricule = new Matricule();
        matricule.setNum(num);
        matricule.setCle(cle);
        return matricule;
    }
}
