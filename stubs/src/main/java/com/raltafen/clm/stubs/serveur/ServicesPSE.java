/**
 * Stand-in for the remote services: the three service contracts published together at one
 * address, as the client sends every call to pse.client.prefixUrl.
 */
package com.raltafen.clm.stubs.serveur;

import fr.cnamts.h8.InfoBenefEXPOLPSWS;
import fr.cnamts.protocolesoinselectroniques.ProtocoleSoinsElectroniquesService;
import fr.cnamts.thesaurus.ThesaurusService;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Contrat commun des services PSE, thesaurus et beneficiaires du serveur de substitution.
 */
@WebService(targetNamespace = "urn:fr:cnamts:ServicesPSE", name = "ServicesPSE")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({fr.cnamts.protocolesoinselectroniques.ObjectFactory.class, fr.cnamts.thesaurus.ObjectFactory.class,
        fr.cnamts.h8.ObjectFactory.class, siram.pse.ObjectFactory.class, siram.beneficiaire.pse.ObjectFactory.class,
        siram.lps.ctxlps.ObjectFactory.class, siram.bam.ctxbam.ObjectFactory.class, ir.reqpseinit.ObjectFactory.class,
        ir.reqpselstpssansbrouillon.ObjectFactory.class, ir.reqpsedetailmaladie.ObjectFactory.class,
        ir.reqpsetransmission.ObjectFactory.class, ir.simpletype.ObjectFactory.class,
        ir.repversionreferentiel.ObjectFactory.class, ir.reptelechargerreferentiel.ObjectFactory.class,
        ir.expolps_infobenef.ObjectFactory.class, ir.expolps_listeinfobenef.ObjectFactory.class,
        ir.expolps_reqinfobenef.ObjectFactory.class, ir.expolps_reqinfobenefnirod.ObjectFactory.class})
public interface ServicesPSE extends ProtocoleSoinsElectroniquesService, ThesaurusService, InfoBenefEXPOLPSWS {
}
