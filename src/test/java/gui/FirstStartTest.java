/*
 * Starts the program once on an empty home folder and checks the first-start state: the demo
 * company listed first, a 90-day trial active with its message and title suffix, and the settings,
 * mail and key store files written. The second test clicks Open with no company selected and
 * expects the matching message.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utils.LicenseManager;

class FirstStartTest {

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.startProgram();
	}

	@Test
	void firstStartListsTheDemoCompanyStartsTheTrialAndWritesTheSettings() throws Exception {
		JList<?> list = (JList<?>) GuiDriver.field(AppFrameEntryPoint.class, "lst_compList");
		// Reads the private list field of the start window by reflection; entry 0 is the demo
		// company's database file.
		assertEquals("DemoCompany AG.db", list.getModel().getElementAt(0));

		assertEquals(LicenseManager.LICENSE_TYPE.TRIAL_90, LicenseManager.getLicenseType());
		assertTrue(LicenseManager.actualLicenseIsValid);
		// The trial notice must be the first option pane of the run, as recorded by GuiDriver's
		// pane watcher.
		assertTrue(GuiDriver.messages.get(0).contains("90 days"));
		assertTrue(AppFrameEntryPoint.window.frame.getTitle()
				.endsWith(AppFrameEntryPoint.rsBundle_Language.getString("lblFrameTitleTrialVersion")));

		assertTrue(Files.exists(GuiDriver.appHome().resolve("resourceAppConfig/appUser.properties")));
		assertTrue(Files.exists(GuiDriver.appHome().resolve("resourceAppConfig/mailConf.properties")));
		// The key store file must exist and contain a keyObject entry.
		assertTrue(Files.readString(GuiDriver.appHome().resolve(".resources/sec/keyStore.properties")).contains("keyObject"));
	}

	@Test
	void openWithNothingSelectedShowsTheMessage() throws Exception {
		// Cleared, so the message of this click is at index 0.
		GuiDriver.messages.clear();
		GuiDriver.click(AppFrameEntryPoint.window.frame, AppFrameEntryPoint.rsBundle_Language.getString("BtnOpenLabel"));
		assertEquals(AppFrameEntryPoint.rsBundle_Language.getString("DiagInfo_NoCompSelected"), GuiDriver.messages.get(0));
	}
}
