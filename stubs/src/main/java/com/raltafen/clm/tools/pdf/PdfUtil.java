/**
 * Stand-in for the maker's PDF tools library: fills the AcroForm fields of a PDF template with
 * PDFBox 2.
 */
package com.raltafen.clm.tools.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

/**
 * Outils PDF : remplissage de formulaires.
 */
public final class PdfUtil {

    private PdfUtil() {
    }

    /**
     * Remplit les champs du formulaire (AcroForm) d'un modele PDF et ecrit le resultat. Les valeurs
     * nulles et les champs absents du formulaire sont ignores.
     *
     * @param template le modele PDF
     * @param out le flux de sortie du PDF rempli
     * @param fields les valeurs des champs, par nom complet de champ
     * @throws IllegalArgumentException si le modele est absent
     * @throws UncheckedIOException si le modele ne peut pas etre lu ou le resultat ecrit
     */
    public static void fillForm(InputStream template, OutputStream out, Map<String, String> fields) {
        if (template == null) {
            throw new IllegalArgumentException("Modele PDF introuvable");
        }
        try (InputStream in = template; PDDocument document = PDDocument.load(in)) {
            final PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm();
            if (acroForm != null && fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    final PDField field = acroForm.getField(entry.getKey());
                    if (field != null) {
                        field.setValue(entry.getValue());
                    }
                }
            }
            document.save(out);
        } catch (IOException e) {
            throw new UncheckedIOException("Echec du remplissage du formulaire PDF : " + e.getMessage(), e);
        }
    }
}
