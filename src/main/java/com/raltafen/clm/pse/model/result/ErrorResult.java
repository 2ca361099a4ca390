package com.raltafen.clm.pse.model.result;

/**
 * ErrorResult
 */
public class ErrorResult {

    /**
     * erreurCode
     */
    private String erreurCode;

    /**
     * erreurMessage
     */
    private String erreurMessage;

    /**
     * erreurDetailCode
     */
    private String erreurDetailCode;

    /**
     * erreurDetailLabel
     */
    private String erreurDetailLabel;

    /**
     * Getter de erreurCode
     *
     * @return erreurCode
     */
    public String getErreurCode() {
        // This is the base of every result type here, so each result carries these four fields
        // next to its payload.
        return erreurCode;
    }

    /**
     * Setter de erreurCode
     *
     * @param erreurCode : erreurCode
     */
    public void setErreurCode(String erreurCode) {
        // Nothing in this class makes the error fields and the payload mutually exclusive; both
        // may be set.
        this.erreurCode = erreurCode;
    }

    /**
     * Getter de erreurMessage
     *
     * @return erreurMessage
     */
    public String getErreurMessage() {
        return erreurMessage;
    }

    /**
     * Setter de erreurMessage
     *
     * @param erreurMessage : erreurMessage
     */
    public void setErreurMessage(String erreurMessage) {
        this.erreurMessage = erreurMessage;
    }

    /**
     * Getter de erreurDetailCode
     *
     * @return erreurDetailCode
     */
    public String getErreurDetailCode() {
        return erreurDetailCode;
    }

    /**
     * Setter de erreurDetailCode
     *
     * @param erreurDetailCode : erreurDetailCode
     */
    public void setErreurDetailCode(String erreurDetailCode) {
        // The detail code and label are separate fields, with no check that they belong together.
        this.erreurDetailCode = erreurDetailCode;
    }

    /**
     * Getter de erreurDetailLabel
     *
     * @return erreurDetailLabel
     */
    public String getErreurDetailLabel() {
        return erreurDetailLabel;
    }

    /**
     * Setter de erreurDetailLabel
     *
     * @param erreurDetailLabel : erreurDetailLabel
     */
    public void setErreurDetailLabel(String erreurDetailLabel) {
        this.erreurDetailLabel = erreurDetailLabel;
    }
}
