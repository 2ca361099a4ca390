/*
 * Keeps a local copy of a reference XML file in one directory, defaulting to the JVM temp
 * directory, next to a properties file that records the version and the date of the last check.
 * The constructor creates the directory if needed and deletes both files unless both exist. It
 * then loads the stored date and version. Callers ask mustVerify whether a refresh is due, unzip
 * fresh content with writeReferentielFile, record the result with writePropertiesFile, and read
 * the XML back as UTF-8 text.
 */
package com.raltafen.clm.pse.referentiel;

import com.raltafen.clm.pse.exception.PSEException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class PSEReferentiel {

	private static final String YYYY_MM_DD = "yyyyMMdd";
	private static final Logger LOGGER = LogManager.getLogger(PSEReferentiel.class);

	public static final String PROPERTIES_FILE = "clm-pse.properties";
	public static final String REFERENTIEL_FILENAME = "clm-pse-referentiel.xml";

	//region Private Fields
	private PropertiesConfiguration config;
	private String resourcePath = null;
	private File file = null;
	private String version = null;
	private DateTime checkDate = null;
	public static final String CHECK_DATE_KEY = "checkDate";
	public static final String VERSION_REFERENTIEL_KEY = "versionReferentiel";
	private File propertiesFile;
	//endregion

	//region Constructors
	public PSEReferentiel() {
		this(null);
	}

	/**
	 * The order matters here. The directory is ensured before the File objects are built, and
	 * checkFileExistence runs before readPropertiesFile so that an orphaned properties file is
	 * deleted rather than loaded.
	 */
	public PSEReferentiel(String resourcePath) {
		this.resourcePath = resourcePath;
		if (resourcePath == null) {
			this.resourcePath = System.getProperty("java.io.tmpdir");
		}
		checkResourcePath();
		file = new File(this.resourcePath, REFERENTIEL_FILENAME);
		propertiesFile = new File(this.resourcePath, PROPERTIES_FILE);
		checkFileExistence();
		readPropertiesFile();

	}
	//endregion

	private void checkResourcePath() {
		File resource = new File(resourcePath);
		// Files.createDirectory creates only the last path element. A failure is merely logged, so
		// later reads and writes in that path will fail with IOException.
		if (!resource.isDirectory()) {
			LOGGER.debug("The path doesn't exist : " + resourcePath);

			try {
				LOGGER.debug("Creating directory..........");
				Files.createDirectory(Paths.get(resourcePath));
			}

			catch (IOException ex) {
				LOGGER.debug("The path cannot be created : " + resourcePath);
			}
		}
	}

	/**
	 * The two files are treated as a pair. If either one is missing, both are removed and the
	 * cached date and version are cleared, which forces mustVerify to return true.
	 */
	private boolean checkFileExistence() {
		if (file.exists() && propertiesFile.exists())
			return true;
		file.delete();
		propertiesFile.delete();
		checkDate = null;
		version = null;
		return false;
	}

	public String readReferentielFile() throws PSEException {
		try {
			LOGGER.info("Reading referentiel file...");
			return FileUtils.readFileToString(file, "UTF-8");
		} catch (IOException e) {
			throw new PSEException("PSE_CLIENT_003", e.getMessage());
		}
	}

	public void writeReferentielFile(byte[] referentielZip) throws PSEException {
		LOGGER.debug("Updating referentiel file to path : " + resourcePath);

		try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(referentielZip))) {
			while (zipStream.getNextEntry() != null) {
				// The output stream is opened once per entry and truncates the file each time, so
				// after the loop only the last entry's bytes remain.
				try (FileOutputStream out = new FileOutputStream(file)) {
					//streams the zip to file.
					//TODO not restrained a 1 file in zip, should stream only the file with the proper name
					byte[] byteBuff = new byte[4096];
					int bytesRead = 0;
					while ((bytesRead = zipStream.read(byteBuff)) != -1) {
						out.write(byteBuff, 0, bytesRead);
					}
				}
				zipStream.closeEntry();
			}
		} catch (IOException e) {
			throw new PSEException("PSE_CLIENT_002", e.getMessage());
		}
	}

	//region properties
	private void readPropertiesFile() {
		try {
			config = new PropertiesConfiguration(propertiesFile);

			// The date is stored as yyyyMMdd and parsed back to midnight of that day. A missing
			// key leaves checkDate null.
			checkDate = config.getString(CHECK_DATE_KEY) == null ?
					null :
					DateTimeFormat.forPattern(YYYY_MM_DD).parseDateTime(config.getString(CHECK_DATE_KEY));
			version = config.getString(VERSION_REFERENTIEL_KEY);
		} catch (Exception ex) {
			// Any load or parse error is only logged, and the fields keep whatever values they
			// already held.
			LOGGER.warn("error reading config" + ex);
		}
	}

	public void writePropertiesFile(String referentielVersion) {
		//the properties file stores today's date as the check date, along with the version
		checkDate = new DateTime();
		version = referentielVersion;
		// The in-memory checkDate keeps the current time of day, but only the day part is saved to
		// the file.
		config.setProperty(CHECK_DATE_KEY, checkDate.toString(YYYY_MM_DD));
		config.setProperty(VERSION_REFERENTIEL_KEY, referentielVersion);
		try {
			config.save();
		} catch (ConfigurationException e) {
			LOGGER.warn("Error writing config",e);
		}
	}
	//endregion

	//region Public methods
	public boolean mustVerify() {
		checkFileExistence();
		// For a date read from disk (midnight of the check day), verification becomes due at the
		// following midnight. For a date just written, it is due 24 hours after the write.
		return checkDate == null ? true : checkDate.plusDays(1).isBeforeNow();
	}

	public String getVersion() {
		return version;
	}

	public String getReferentielChemin(){
		return file == null ? "" : file.getAbsolutePath();
	}

	public DateTime getCheckDate() {
		return checkDate;
	}

	//endregion
}
