/*
 * Serves the PSE reference data (referentiel) from a local copy kept by PSEReferentiel, in the
 * directory named by the context parameter pse.file.directory. getReferentiel first lets
 * updateReferentiel decide, through mustVerify, whether to ask the thesaurus SOAP service for the
 * current version. A download and file rewrite follow only when that version differs from the
 * local one, ignoring case. Then the file content is returned. Failures become an ErrorResult
 * copied onto the returned result, as in the other PSE managers.
 */
package com.raltafen.clm.pse.manager;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMObjectFactory;
import com.raltafen.clm.cnam.core.CPSListenerAndTLSManager;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.raltafen.clm.pse.factory.impl.ThesaurusServiceFactory;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.model.result.PSEReferentielResult;
import com.raltafen.clm.pse.referentiel.PSEReferentiel;

import fr.cnamts.thesaurus.ExceptionMetier;
import fr.cnamts.thesaurus.ExceptionTechnique;
import fr.cnamts.thesaurus.ThesaurusService;

import ir.reptelechargerreferentiel.SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL;
import ir.repversionreferentiel.SERepVersionReferentielSEREPVERSIONREFERENTIEL;
import ir.simpletype.ObjectFactory;
import ir.simpletype.ObtenirReferentielRequest;
import ir.simpletype.ObtenirVersionReferentielRequest;

import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class PSEReferentielManager extends PSEAbstractManager {
    private static final Logger LOGGER = LogManager.getLogger(PSEReferentielManager.class);
    private PSEReferentiel referentiel;
    private ThesaurusService thesaurusService;

    public PSEReferentielManager(CPSListenerAndTLSManager cpsListenerAndTLSManager) {
        // The constructor reads the CNAM context current at construction time, so one must be
        // bound when the manager is created.
        final Map<String, String> parameters = CNAMContextHolder.currentContext().getParameters();
        if (referentiel == null) {
            this.referentiel = new PSEReferentiel(parameters.get("pse.file.directory"));
        }

        ThesaurusServiceFactory serviceFactory = new ThesaurusServiceFactory();
        this.thesaurusService = (ThesaurusService) serviceFactory.createService();
        this.cpsListenerAndTLSManager = cpsListenerAndTLSManager;
    }

    public PSEReferentielResult getReferentiel() {
        final CNAMContext cnamContext = CNAMContextHolder.currentContext();
        PSEReferentielResult result = new PSEReferentielResult();

        try {
            // The update runs before the read, so a freshly downloaded referentiel is what gets
            // returned.
            this.updateReferentiel(cnamContext);

            result.setReferentiel(this.referentiel.readReferentielFile());

        } catch (Exception e) {
            ErrorResult errorResult = this.handleException(e);
            BeanUtils.copyProperties(errorResult, result);
        }

        return result;
    }

    private void updateReferentiel(CNAMContext cnamContext) throws CNAMException, WebServiceException, ExceptionTechnique, ExceptionMetier {
        if (this.referentiel.mustVerify()) {

            ThesaurusServiceFactory thesaurusServiceFactory = new ThesaurusServiceFactory();
            BindingProvider thesaurusProvider = thesaurusServiceFactory.createProvider(thesaurusService);

            initSSL(cpsListenerAndTLSManager, thesaurusProvider, cnamContext);

			ObjectFactory factory = new ObjectFactory();
            ObtenirVersionReferentielRequest request = factory.createObtenirVersionReferentielRequest();

            thesaurusProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_OBTENIR_VERSION_REFERENTIEL.getUrn());
			checkCPSTLS(cpsListenerAndTLSManager,false,cnamContext);
            // The version request is sent with no fields set and only the LPS context as header.
            SERepVersionReferentielSEREPVERSIONREFERENTIEL response = this.thesaurusService.obtenirVersionReferentiel(request, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), null);

            String referentielVersion = response.getReferentielPSE().getInfosMedicales().getVersion();
            // equalsIgnoreCase is null-safe. For example, a remote "v3" against a local "V3" skips
            // the download, while a null local version against any non-null remote one triggers
            // it.
            if (!StringUtils.equalsIgnoreCase(referentielVersion, this.referentiel.getVersion())) {
                LOGGER.info("Upgrading referentiel to version : " + referentielVersion + " - previous version : "
                        + this.referentiel.getVersion());
                this.referentiel.writeReferentielFile(this.downloadReferentiel(cnamContext));
            } else {
                LOGGER.info("No need to update the referentiel : last version " + this.referentiel.getVersion()
                        + " - file version : " + this.referentiel.getVersion());
            }

            // The properties file receives the fetched version in both branches. An exception from
            // the download skips this write.
            this.referentiel.writePropertiesFile(referentielVersion);

        } else {

            LOGGER.info("No need to update the referentiel, last check : " + this.referentiel.getCheckDate()
                    + " - version : " + this.referentiel.getVersion());

        }
    }

    private byte[] downloadReferentiel(CNAMContext cnamContext) throws CNAMException, WebServiceException, ExceptionTechnique, ExceptionMetier {

        // The service proxy is cast to BindingProvider directly, with no new initSSL. It is only
        // called from updateReferentiel, after initSSL has run on the provider created there.
        final BindingProvider provider = (BindingProvider) this.thesaurusService;
        // This replaces the SOAP action set for the version request, so the download goes to the
        // referentiel operation.
        provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_OBTENIR_REFERENTIEL.getUrn());

		ObjectFactory factory = new ObjectFactory();
        ObtenirReferentielRequest request = factory.createObtenirReferentielRequest();

		checkCPSTLS(cpsListenerAndTLSManager,false,cnamContext);

        SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL response = this.thesaurusService.obtenirReferentiel(request,
                null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), null);

        // Only the binary payload of the returned document is kept. It is what
        // writeReferentielFile stores.
        return response.getReferentielPSE().getDocument().getChargeBinaire();
    }

}
