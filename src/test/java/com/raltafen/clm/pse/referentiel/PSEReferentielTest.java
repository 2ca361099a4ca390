/*
 * Tests how PSEReferentiel keeps a referential file and a properties file holding the version and
 * the last check date together in one directory. Instances are rebuilt on the same directory to
 * show that the state is read back from disk. mustVerify is true when there is no check dated
 * today or when one file of the pair is missing, and in that case the remaining file is deleted
 * too.
 */
package com.raltafen.clm.pse.referentiel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le couple fichier du referentiel / fichier de proprietes.
 */
class PSEReferentielTest {

    /**
     * JUnit creates a new temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path repertoire;

    @Test
    void leReferentielZippeEstEcritEtLaVerificationGardeeDansLesProprietes() throws Exception {
        PSEReferentiel referentiel = new PSEReferentiel(repertoire.toString());
        // An empty directory has no check date, so verification is due.
        assertTrue(referentiel.mustVerify());

        // The referential is handed over as a zip archive, and readReferentielFile later returns
        // the entry's XML text, so the content is unzipped on the way.
        referentiel.writeReferentielFile(zip("<referentielPSE version=\"3\"/>"));
        // Records the given version together with today's check date.
        referentiel.writePropertiesFile("3");

        // relu depuis les fichiers : version gardee, verification faite aujourd'hui
        PSEReferentiel relu = new PSEReferentiel(repertoire.toString());
        assertEquals("<referentielPSE version=\"3\"/>", relu.readReferentielFile());
        assertEquals("3", relu.getVersion());
        // The check date is compared at start of day, so it is stored with day precision, as in
        // the yyyyMMdd form written below.
        assertEquals(new DateTime().withTimeAtStartOfDay(), relu.getCheckDate());
        assertFalse(relu.mustVerify());

        // une verification d'avant-hier est de nouveau due
        Files.writeString(repertoire.resolve(PSEReferentiel.PROPERTIES_FILE),
                "checkDate = " + new DateTime().minusDays(2).toString("yyyyMMdd") + "\nversionReferentiel = 3\n");
        assertTrue(new PSEReferentiel(repertoire.toString()).mustVerify());
    }

    @Test
    void uneMoitieManquanteDuCoupleEffaceLesDeuxEtForceUneVerification() throws Exception {
        PSEReferentiel referentiel = new PSEReferentiel(repertoire.toString());
        referentiel.writeReferentielFile(zip("<referentielPSE/>"));
        referentiel.writePropertiesFile("3");
        assertFalse(referentiel.mustVerify());

        File proprietes = repertoire.resolve(PSEReferentiel.PROPERTIES_FILE).toFile();
        assertTrue(proprietes.delete());

        // The same instance notices that the file is gone, so mustVerify checks the disk instead
        // of relying on the state loaded earlier.
        assertTrue(referentiel.mustVerify());
        // The referential file is deleted along with its missing partner, and the in-memory
        // version and date are reset.
        assertFalse(repertoire.resolve(PSEReferentiel.REFERENTIEL_FILENAME).toFile().exists());
        assertNull(referentiel.getVersion());
        assertNull(referentiel.getCheckDate());
    }

    private static byte[] zip(String contenu) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the end of the archive. toByteArray is
        // called only afterwards, so the bytes form a complete zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("referentiel.xml"));
            out.write(contenu.getBytes(StandardCharsets.UTF_8));
        }
        return zip.toByteArray();
    }
}
