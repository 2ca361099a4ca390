/**
 * Stand-in for the remote services (the national insurance's servers, which can't be had): a small
 * HTTPS server on 127.0.0.1 that answers the PSE, thesaurus and beneficiaries calls from the data it
 * holds. Started in-process by the tests and the example.
 */
package com.raltafen.clm.stubs.serveur;

import fr.cnamts.protocolesoinselectroniques.InitialiserRequest;
import fr.cnamts.protocolesoinselectroniques.InitialiserResponse;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSRequest;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesRequest;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;
import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;
import fr.cnamts.protocolesoinselectroniques.TransmettreResponse;
import fr.cnamts.thesaurus.ExceptionTechnique;

import ir.expolps_infobenef.ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF;
import ir.expolps_listeinfobenef.ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF;
import ir.expolps_reqinfobenef.ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF;
import ir.expolps_reqinfobenefnirod.ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD;
import ir.reptelechargerreferentiel.SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL;
import ir.repversionreferentiel.SERepVersionReferentielSEREPVERSIONREFERENTIEL;
import ir.simpletype.ObtenirReferentielRequest;
import ir.simpletype.ObtenirVersionReferentielRequest;

import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.jws.WebService;
import javax.net.ssl.KeyManagerFactory;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;

import siram.bam.ctxbam.ContexteBAM;
import siram.lps.ctxlps.ContexteLPS;

/**
 * Serveur de substitution des services PSE, thesaurus et beneficiaires.
 */
@WebService(endpointInterface = "com.raltafen.clm.stubs.serveur.ServicesPSE", targetNamespace = "urn:fr:cnamts:ServicesPSE",
        serviceName = "ServicesPSE", portName = "ServicesPSEPort")
public class ServeurPSE implements ServicesPSE {

    /** Mot de passe du magasin de cles du serveur et du magasin de confiance (stubs/tls) */
    public static final String MOT_DE_PASSE = "changeit";

    private final ServiceProtocoles protocoles = new ServiceProtocoles();
    private final ServiceThesaurus thesaurus = new ServiceThesaurus();
    private final ServiceBeneficiaires beneficiaires = new ServiceBeneficiaires();

    private Bus bus;
    private Server server;
    private int port;

    /**
     * Demarre le serveur sur un port libre de 127.0.0.1.
     *
     * @return l'adresse des services (https://127.0.0.1:port/pse)
     */
    public String demarrer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = ServeurPSE.class.getResourceAsStream("/serveur/serveur.p12")) {
            keyStore.load(in, MOT_DE_PASSE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, MOT_DE_PASSE.toCharArray());
        TLSServerParameters tls = new TLSServerParameters();
        tls.setKeyManagers(kmf.getKeyManagers());

        bus = BusFactory.newInstance().createBus();
        bus.getExtension(JettyHTTPServerEngineFactory.class).setTLSServerParametersForPort("127.0.0.1", port, tls);
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setBus(bus);
        factory.setBindingId("http://schemas.xmlsoap.org/wsdl/soap12/");
        factory.setServiceClass(ServicesPSE.class);
        factory.setServiceBean(this);
        factory.setAddress("https://127.0.0.1:" + port + "/pse");
        server = factory.create();
        return factory.getAddress();
    }

    /**
     * Arrete le serveur et libere son port.
     */
    public void arreter() {
        server.destroy();
        JettyHTTPServerEngineFactory.destroyForPort(port);
        bus.shutdown(true);
    }

    /**
     * @return le service PSE, pour les actions du service medical (question, avis)
     */
    public ServiceProtocoles getProtocoles() {
        return protocoles;
    }

    @Override
    public InitialiserResponse initialiser(InitialiserRequest request, String securite, ContexteLPS contexteLPS, ContexteBAM contexteBAM, String trace) {
        return protocoles.initialiser(request);
    }

    @Override
    public ListerPseParPsLPSResponse listerPseParPsLPS(ListerPseParPsLPSRequest request, String securite, ContexteLPS contexteLPS, String trace) {
        return protocoles.lister(request);
    }

    @Override
    public RestituerDonneesResponse restituerDonnees(RestituerDonneesRequest request, String securite, ContexteLPS contexteLPS, ContexteBAM contexteBAM, String trace) {
        return protocoles.restituer(request);
    }

    @Override
    public TransmettreResponse transmettre(TransmettreRequest request, String securite, ContexteLPS contexteLPS, ContexteBAM contexteBAM, String trace) {
        return protocoles.transmettre(request);
    }

    @Override
    public SERepVersionReferentielSEREPVERSIONREFERENTIEL obtenirVersionReferentiel(ObtenirVersionReferentielRequest request, String securite,
            ContexteLPS contexteLPS, String trace) throws ExceptionTechnique {
        return thesaurus.obtenirVersion();
    }

    @Override
    public SERepTelechargerReferentielSEREPTELECHARGERREFERENTIEL obtenirReferentiel(ObtenirReferentielRequest request, String securite,
            ContexteLPS contexteLPS, String trace) throws ExceptionTechnique {
        return thesaurus.telecharger();
    }

    @Override
    public ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF listerBeneficiaires(String securite, ContexteLPS contexteLPS, String trace,
            ContexteBAM contexteBAM, ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD request) {
        return beneficiaires.lister(request);
    }

    @Override
    public ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF rechercherEtatCivilBenef(String securite, ContexteLPS contexteLPS, String trace,
            ContexteBAM contexteBAM, ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF request) {
        return beneficiaires.rechercher(request);
    }
}
