/**
 * Stand-in for the maker's crypto library: the practitioner's CPS smart card. No card reader is
 * used; the holder is read from cps-card.properties on the classpath.
 */
package com.raltafen.clm.cryptolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Carte CPS du praticien.
 */
public class CPSCard {

    /** Fichier decrivant la carte (classpath) */
    public static final String FICHIER_CARTE = "cps-card.properties";

    private final InfosPS infosPS;

    private CPSCard(InfosPS infosPS) {
        this.infosPS = infosPS;
    }

    /**
     * Lit la carte : le porteur est decrit par le fichier cps-card.properties du classpath (cles
     * nomPatronym et prenomUsuel).
     *
     * @return la carte lue
     * @throws IOException si le fichier est absent, illisible ou incomplet
     */
    public static CPSCard lire() throws IOException {
        final Properties properties = new Properties();
        try (InputStream in = CPSCard.class.getClassLoader().getResourceAsStream(FICHIER_CARTE)) {
            if (in == null) {
                throw new IOException("fichier " + FICHIER_CARTE + " introuvable dans le classpath");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        final String nom = properties.getProperty("nomPatronym");
        final String prenom = properties.getProperty("prenomUsuel");
        if (nom == null || nom.isBlank() || prenom == null || prenom.isBlank()) {
            throw new IOException("le fichier " + FICHIER_CARTE + " doit renseigner nomPatronym et prenomUsuel");
        }
        return new CPSCard(new InfosPS(nom.trim(), prenom.trim()));
    }

    /**
     * Retourne les informations du porteur de la carte.
     *
     * @return les informations du professionnel de sante
     */
    public InfosPS getInfosPS() {
        return infosPS;
    }

    /**
     * Informations du professionnel de sante porteur de la carte.
     */
    public static class InfosPS {

        private final String nomPatronym;
        private final String prenomUsuel;

        private InfosPS(String nomPatronym, String prenomUsuel) {
            this.nomPatronym = nomPatronym;
            this.prenomUsuel = prenomUsuel;
        }

        /**
         * Retourne le nom patronymique du porteur.
         *
         * @return le nom patronymique
         */
        public String getNomPatronym() {
            return nomPatronym;
        }

        /**
         * Retourne le prenom usuel du porteur.
         *
         * @return le prenom usuel
         */
        public String getPrenomUsuel() {
            return prenomUsuel;
        }
    }
}
