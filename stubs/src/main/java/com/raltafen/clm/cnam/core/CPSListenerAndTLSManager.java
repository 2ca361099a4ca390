/**
 * Stand-in for the maker's CNAM core library: the CPS card reader listener and TLS manager. The
 * card reader is not driven here (the card is read from cps-card.properties through
 * CPSCard.lire()); the TLS part is real (trust store, SSLContext, CXF conduit settings).
 */
package com.raltafen.clm.cnam.core;

import com.raltafen.clm.cryptolib.model.CPSCard;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.ws.BindingProvider;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Gestion de la carte CPS du praticien et de la configuration TLS des appels aux services.
 */
public class CPSListenerAndTLSManager {

    private static final Logger LOGGER = Logger.getLogger(CPSListenerAndTLSManager.class.getName());

    /** Parametre : chemin du magasin de confiance (PKCS12) */
    public static final String TRUST_STORE = "javax.net.ssl.trustStore";

    /** Parametre : mot de passe du magasin de confiance */
    public static final String TRUST_STORE_PASSWORD = "javax.net.ssl.trustStorePassword";

    /**
     * Demarrage de l'ecoute du lecteur de cartes CPS. Stand-in : aucun lecteur n'est pilote, la
     * methode trace seulement l'appel.
     *
     * @param parameters les parametres d'initialisation
     * @param context le contexte CNAM
     * @throws CNAMException jamais dans ce stand-in
     */
    public void init(Map<String, String> parameters, CNAMContext context) throws CNAMException {
        LOGGER.fine(() -> "Initialisation de l'ecoute CPS (stand-in, aucun lecteur) : "
                + (parameters == null ? 0 : parameters.size()) + " parametre(s)");
    }

    /**
     * Lit la carte CPS du praticien et la place dans le contexte.
     *
     * @param context le contexte CNAM a completer
     * @throws CNAMException si la carte ne peut pas etre lue
     */
    public void initPSParams(CNAMContext context) throws CNAMException {
        try {
            context.setCpsSessionInfo(CPSCard.lire());
        } catch (IOException e) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_CPS_ILLISIBLE, e.getMessage());
        }
    }

    /**
     * Cree un contexte TLS dont les gestionnaires de confiance reposent sur le magasin de confiance
     * PKCS12 designe par les parametres javax.net.ssl.trustStore et
     * javax.net.ssl.trustStorePassword du contexte.
     *
     * @param keyManagers les gestionnaires de cles (authentification cliente), ou null
     * @param context le contexte CNAM portant les parametres
     * @return le contexte SSL initialise
     * @throws CNAMException si le magasin de confiance est absent ou illisible, ou si le contexte
     *         SSL ne peut pas etre cree
     */
    public SSLContext createSSLContext(KeyManager[] keyManagers, CNAMContext context) throws CNAMException {
        final Map<String, String> parameters = context.getParameters();
        final String trustStorePath = parameters.get(TRUST_STORE);
        if (trustStorePath == null || trustStorePath.isBlank()) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_TRUSTSTORE_ABSENT);
        }
        final String password = parameters.get(TRUST_STORE_PASSWORD);

        final KeyStore trustStore;
        final Path path = Paths.get(trustStorePath);
        try (InputStream in = Files.newInputStream(path)) {
            trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(in, password == null ? null : password.toCharArray());
        } catch (IOException | GeneralSecurityException e) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_TRUSTSTORE_ILLISIBLE, trustStorePath, describe(e));
        }

        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_SSL_CONTEXTE, describe(e));
        }
    }

    /**
     * Configure le client CXF du proxy : contexte TLS et delais de connexion et de reception.
     *
     * @param provider le proxy du service
     * @param sslContext le contexte SSL a utiliser
     * @param connectTimeout le delai de connexion en millisecondes
     * @param receiveTimeout le delai de reception en millisecondes
     */
    public void setTLS(BindingProvider provider, SSLContext sslContext, long connectTimeout, long receiveTimeout) {
        final Client client = ClientProxy.getClient(provider);
        final HTTPConduit conduit = (HTTPConduit) client.getConduit();

        final TLSClientParameters tlsParameters = new TLSClientParameters();
        tlsParameters.setSslContext(sslContext);
        conduit.setTlsClientParameters(tlsParameters);

        final HTTPClientPolicy policy = new HTTPClientPolicy();
        policy.setConnectionTimeout(connectTimeout);
        policy.setReceiveTimeout(receiveTimeout);
        conduit.setClient(policy);
    }

    private static String describe(Exception e) {
        return e.getMessage() == null ? e.getClass().getSimpleName() : e.getClass().getSimpleName() + " - " + e.getMessage();
    }
}
