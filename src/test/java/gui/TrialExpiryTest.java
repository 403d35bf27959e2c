/*
 * Checks two start-up behaviours in one fresh home. Settings holding only a language must get the
 * default service URLs added and saved. A start after the trial's end date must show the expiry
 * message, open the activation dialog and leave the start window titled as expired. The settings
 * file is written before the program starts, and the second test restarts the program by calling
 * main again in the same JVM.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fenviTec.DataBaseHandler;
import utils.Constants;
import utils.LicenseManager;

class TrialExpiryTest {

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		// a user's settings from before the service settings
		Files.createDirectories(user().getParent());
		Files.writeString(user(), "Language=en\n");
		GuiDriver.startProgram();
	}

	static Path user() {
		return GuiDriver.appHome().resolve("resourceAppConfig/appUser.properties");
	}

	@Test
	void userSettingsWithoutTheServiceHostsGetTheDefaultHosts() throws Exception {
		assertEquals("https://vendor.example", AppFrameEntryPoint.appProps.getProperty("licenseServerUrl"));
		assertEquals("https://openiban.com", AppFrameEntryPoint.appProps.getProperty("ibanServiceUrl"));
		assertEquals("https://service-host.example", AppFrameEntryPoint.appProps.getProperty("manualServiceUrl"));
		// Properties files escape a colon as \:, so the check shows the defaults were written back
		// to the user's file and not only kept in memory.
		assertTrue(Files.readString(user()).contains("manualServiceUrl=https\\://service-host.example"));
	}

	@Test
	void aStartAfterTheTrialsEndShowsTheExpiredMessageTheActivationDialogAndTheExpiredTitle() throws Exception {
		// One second in the past, so the stored end date has passed by the next start.
		long past = System.currentTimeMillis() - 1000;
		// Writes the end date straight into the app database under LIC_TYPE_EXPIRE_DATE_ID,
		// passing the past time as text and in both long arguments.
		new DataBaseHandler().db_insertDataToTableAppAttributes_LongInsteadInt(LicenseManager.appDBString, Constants.LIC_TYPE_EXPIRE_DATE_ID,
				"licenseType_END_DATE", String.valueOf(past), past, past);

		// the next start of the program (the licence is checked once a run)
		GuiDriver.onEdt(() -> AppFrameEntryPoint.window.frame.dispose());
		// Set to true before main runs again; with messages cleared, the expiry message is then
		// expected at index 0.
		AppFrameEntryPoint.firstRunExpireMessage = true;
		GuiDriver.messages.clear();
		AppFrameEntryPoint.main(new String[0]);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogAppActivation.class) != null);
		AppDialogAppActivation d = GuiDriver.showing(AppDialogAppActivation.class);

		assertEquals(AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneTrialExpiredNotifacation"), GuiDriver.messages.get(0));
		assertEquals(AppFrameEntryPoint.rsBundle_Language.getString("lblLicIsExpired"), d.lbl_expiresAt.getText());
		// Cancelling activation must return to the start window with the licence invalid and the
		// title ending in the expired suffix.
		GuiDriver.click(d, AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
		GuiDriver.waitFor(() -> AppFrameEntryPoint.window.frame.isShowing());
		assertFalse(LicenseManager.actualLicenseIsValid);
		assertTrue(AppFrameEntryPoint.window.frame.getTitle().endsWith(AppFrameEntryPoint.rsBundle_Language.getString("lblFrameTitleTrialVersionExpired")));
	}
}
