/**
 * Stand-in for the maker's security library: checks the certificate chain a service presents
 * (validity dates, and trust against the PKCS12 trust store) by really connecting to it.
 */
package com.raltafen.clm.security;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Controle du certificat presente par un serveur : chaque certificat de la chaine doit etre
 * valide a la date du jour et la chaine doit etre reconnue par le magasin de confiance.
 */
public class CertificateChecker {

    /** Port HTTPS par defaut */
    private static final int PORT_HTTPS = 443;

    /** Delai de connexion et de lecture (ms) */
    private static final int DELAI_MS = 10_000;

    private final String trustStorePath;
    private final String trustStorePassword;

    /**
     * Constructeur
     *
     * @param trustStorePath chemin du magasin de confiance (PKCS12)
     * @param trustStorePassword mot de passe du magasin de confiance
     */
    public CertificateChecker(String trustStorePath, String trustStorePassword) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    /**
     * Se connecte en TLS au serveur de l'URL et controle sa chaine de certificats : validite a la
     * date du jour de chaque certificat, et presence d'au moins un certificat de la chaine dans le
     * magasin de confiance.
     *
     * @param sslContext le contexte SSL utilise pour la connexion
     * @param url l'URL du service (https)
     * @throws CLMSecurityException si la connexion echoue ou si la chaine n'est pas valide ou pas
     *         reconnue
     */
    public void checkServerCertificate(SSLContext sslContext, String url) throws CLMSecurityException {
        if (sslContext == null) {
            throw new CLMSecurityException("Aucun contexte SSL fourni pour controler le certificat du serveur " + url);
        }
        final URL serverUrl = parseUrl(url);
        final String host = serverUrl.getHost();
        final int port = serverUrl.getPort() == -1 ? PORT_HTTPS : serverUrl.getPort();

        final Certificate[] chain = readServerChain(sslContext, host, port);
        if (chain == null || chain.length == 0) {
            throw new CLMSecurityException("Le serveur " + host + ":" + port + " n'a presente aucun certificat");
        }
        checkValidity(chain, host, port);
        checkTrusted(chain, host, port);
    }

    private static URL parseUrl(String url) throws CLMSecurityException {
        if (url == null || url.isBlank()) {
            throw new CLMSecurityException("L'URL du serveur a controler n'est pas renseignee");
        }
        final URL serverUrl;
        try {
            serverUrl = new URL(url.trim());
        } catch (MalformedURLException e) {
            throw new CLMSecurityException("L'URL du serveur est invalide : " + url, e);
        }
        if (!"https".equalsIgnoreCase(serverUrl.getProtocol())) {
            throw new CLMSecurityException("L'URL du serveur n'utilise pas HTTPS, son certificat ne peut pas etre controle : " + url);
        }
        if (serverUrl.getHost() == null || serverUrl.getHost().isEmpty()) {
            throw new CLMSecurityException("L'URL du serveur ne comporte pas d'hote : " + url);
        }
        return serverUrl;
    }

    private static Certificate[] readServerChain(SSLContext sslContext, String host, int port) throws CLMSecurityException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), DELAI_MS);
            socket.setSoTimeout(DELAI_MS);
            try (SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, true)) {
                sslSocket.startHandshake();
                return sslSocket.getSession().getPeerCertificates();
            }
        } catch (IOException e) {
            throw new CLMSecurityException("Echec de la connexion TLS au serveur " + host + ":" + port
                    + " pour lire son certificat : " + e.getMessage(), e);
        }
    }

    private static void checkValidity(Certificate[] chain, String host, int port) throws CLMSecurityException {
        for (Certificate certificate : chain) {
            if (!(certificate instanceof X509Certificate)) {
                throw new CLMSecurityException("Le serveur " + host + ":" + port + " a presente un certificat non X.509 ("
                        + certificate.getType() + ")");
            }
            final X509Certificate x509 = (X509Certificate) certificate;
            try {
                x509.checkValidity();
            } catch (CertificateExpiredException e) {
                throw new CLMSecurityException("Le certificat " + x509.getSubjectX500Principal().getName()
                        + " du serveur " + host + ":" + port + " a expire le " + x509.getNotAfter(), e);
            } catch (CertificateNotYetValidException e) {
                throw new CLMSecurityException("Le certificat " + x509.getSubjectX500Principal().getName()
                        + " du serveur " + host + ":" + port + " n'est valide qu'a partir du " + x509.getNotBefore(), e);
            }
        }
    }

    private void checkTrusted(Certificate[] chain, String host, int port) throws CLMSecurityException {
        final List<Certificate> trusted = loadTrustedCertificates();
        for (Certificate certificate : chain) {
            if (trusted.contains(certificate)) {
                return;
            }
        }
        throw new CLMSecurityException("Aucun certificat de la chaine du serveur " + host + ":" + port
                + " (" + ((X509Certificate) chain[0]).getSubjectX500Principal().getName()
                + ") n'est present dans le magasin de confiance " + trustStorePath);
    }

    private List<Certificate> loadTrustedCertificates() throws CLMSecurityException {
        if (trustStorePath == null || trustStorePath.isBlank()) {
            throw new CLMSecurityException("Le magasin de confiance n'est pas renseigne");
        }
        try (InputStream in = Files.newInputStream(Paths.get(trustStorePath))) {
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, trustStorePassword == null ? null : trustStorePassword.toCharArray());
            final List<Certificate> certificates = new ArrayList<>();
            final Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                final String alias = aliases.nextElement();
                final Certificate[] aliasChain = keyStore.getCertificateChain(alias);
                if (aliasChain != null) {
                    for (Certificate certificate : aliasChain) {
                        certificates.add(certificate);
                    }
                } else if (keyStore.getCertificate(alias) != null) {
                    certificates.add(keyStore.getCertificate(alias));
                }
            }
            return certificates;
        } catch (IOException | GeneralSecurityException e) {
            throw new CLMSecurityException("Le magasin de confiance " + trustStorePath + " n'a pas pu etre lu : "
                    + e.getMessage(), e);
        }
    }
}
