package com.raltafen.clm.pse.model;

/**
 * Concertation
 */
public class Concertation {

    /**
     * réponse
     */
    private String reponse;
    /**
     * identifiantQuestion
     */
    private String identifiantQuestion;

    /**
     * Getter de reponse
     *
     * @return reponse
     */
    public String getReponse() {
        // Null until the setter runs; no default value is assigned.
        return reponse;
    }

    /**
     * Setter de reponse
     *
     * @param reponse : reponse
     */
    public void setReponse(String reponse) {
        this.reponse = reponse;
    }

    /**
     * Getter de identifiantQuestion
     *
     * @return identifiantQuestion
     */
    public String getIdentifiantQuestion() {
        return identifiantQuestion;
    }

    /**
     * Setter de identifiantQuestion
     *
     * @param identifiantQuestion : identifiantQuestion
     */
    public void setIdentifiantQuestion(String identifiantQuestion) {
        // Stored as given. Nothing here checks that it matches a known question.
        this.identifiantQuestion = identifiantQuestion;
    }
}
