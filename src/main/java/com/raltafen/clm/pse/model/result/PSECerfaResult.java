package com.raltafen.clm.pse.model.result;

/**
 * PSECerfaResult
 */
public class PSECerfaResult extends ErrorResult {

    /**
     * Array binaire du volet patient
     */
    private byte[] voletPatient;

    /**
     * Array binaire du volet medecin
     */
    private byte[] voletMedecin;

    /**
     * Getter de voletPatient
     */
    public byte[] getVoletPatient() {
        return voletPatient;
    }

    /**
     * Setter de voletPatient
     */
    public void setVoletPatient(byte[] voletPatient) {
        // The array is stored as given, not copied, so later writes to it by the caller show
        // through.
        this.voletPatient = voletPatient;
    }

    /**
     * Getter de voletMedecin
     */
    public byte[] getVoletMedecin() {
        // Returns the stored array itself, which may be null.
        return voletMedecin;
    }

    /**
     * Setter de voletMedecin
     */
    public void setVoletMedecin(byte[] voletMedecin) {
        this.voletMedecin = voletMedecin;
    }
}
