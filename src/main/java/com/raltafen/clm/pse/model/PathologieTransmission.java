package com.raltafen.clm.pse.model;

/**
 * PathologieTransmission
 */
public class PathologieTransmission extends Pathologie {

    /**
     * typePathologie
     */
    private String typePathologie;

    /**
     * typeDeclaration
     */
    private String typeDeclaration;

    /**
     * Getter de typePathologie
     *
     * @return typePathologie
     */
    public String getTypePathologie() {
        return typePathologie;
    }

    /**
     * Setter de typePathologie
     *
     * @param typePathologie : typePathologie
     */
    public void setTypePathologie(String typePathologie) {
        // Adds two text fields to everything inherited from Pathologie. PSETransmissionRequest
        // lists this subclass.
        this.typePathologie = typePathologie;
    }

    /**
     * Getter de typeDeclaration
     *
     * @return typeDeclaration
     */
    public String getTypeDeclaration() {
        return typeDeclaration;
    }

    /**
     * Setter de typeDeclaration
     *
     * @param typeDeclaration : typeDeclaration
     */
    public void setTypeDeclaration(String typeDeclaration) {
        // Stored as given, with no check against a fixed set of values.
        this.typeDeclaration = typeDeclaration;
    }
}
