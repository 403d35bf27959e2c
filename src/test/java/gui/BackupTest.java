/*
 * Checks the reminder to back up at start and the backup button of the start window, on a fresh
 * home folder. The @BeforeAll writes a settings file whose last backup lies 15 days back, queues a
 * target folder for the file chooser and starts the program, then keeps a copy of the option-pane
 * messages shown during start. The tests run in the declared order and share the program's state.
 * Test 1 reads the start messages, test 2 adds and later deletes company files, and test 3 sets
 * the stored date directly and calls the reminder check itself.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import utils.Backup;

/** The backup button of the start window and the reminder at the start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupTest {

	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), used to move the stored backup date back by
	 * whole days.
	 */
	static final long DAY = 86400000L;
	static List<String> startMessages;
	static long started;

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		Path settings = Files.createDirectories(GuiDriver.appHome().resolve("resourceAppConfig"));
		started = System.currentTimeMillis();
		// The stored date is 15 days before start, past the 14-day limit, so the reminder must
		// appear during startProgram; GuiDriver answers it with its default YES.
		Files.writeString(settings.resolve("appUser.properties"),
				"firstBackupCheck=true\nlastBackupDate=" + (started - 15 * DAY) + "\n");
		// Queued before the program starts, so the folder chooser opened after the YES answer
		// picks this folder.
		GuiDriver.files.add(GuiDriver.home.resolve("atStart").toFile());
		Files.createDirectories(GuiDriver.home.resolve("atStart"));
		GuiDriver.startProgram();
		// Copied because later tests clear GuiDriver.messages, which the pane watcher keeps
		// filling.
		startMessages = new ArrayList<>(GuiDriver.messages);
	}

	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	/**
	 * Backups land as folder/Backup_<today>/<company file>, so the expected path uses
	 * LocalDate.now() and holds only on the day the backup ran.
	 */
	static Path backupOf(String folder, String company) {
		return GuiDriver.home.resolve(folder).resolve("Backup_" + LocalDate.now()).resolve(company);
	}

	@Test
	@Order(1)
	void aBackupOlderThan14DaysIsAskedForAtTheStartAndYesBacksUp() throws Exception {
		assertTrue(startMessages.contains(text("lbl_BackupNotify")));
		assertTrue(startMessages.contains(text("DiagInfo_BackupCompleted")));
		assertTrue(Files.exists(backupOf("atStart", "DemoCompany AG.db")));
		// The backup must have moved the stored date to the moment the program started or later.
		assertTrue(Long.parseLong(AppFrameEntryPoint.appProps.getProperty("lastBackupDate")) >= started);
	}

	@Test
	@Order(2)
	void theBackupButtonCopiesEachListedCompanyAndWithNoneListedSaysSo() throws Exception {
		// A second company file, copied from the demo one, plus a list reload, so the button has
		// two companies to back up.
		Files.copy(GuiDriver.appHome().resolve("DemoCompany AG.db"), GuiDriver.appHome().resolve("Second.db"));
		GuiDriver.onEdt(AppFrameEntryPoint::updateCompanyList);
		Files.createDirectories(GuiDriver.home.resolve("chosen"));
		// Only one folder is queued: the second click below finds the queue empty, and GuiDriver
		// cancels that chooser.
		GuiDriver.files.add(GuiDriver.home.resolve("chosen").toFile());
		GuiDriver.messages.clear();
		GuiDriver.click(AppFrameEntryPoint.window.frame, text("btnLabelBackup"));
		assertTrue(Files.exists(backupOf("chosen", "DemoCompany AG.db")));
		assertTrue(Files.exists(backupOf("chosen", "Second.db")));
		assertEquals(List.of(text("DiagInfo_BackupCompleted")), GuiDriver.messages);
		// a cancelled chooser backs up nothing and keeps the date
		String date = AppFrameEntryPoint.appProps.getProperty("lastBackupDate");
		GuiDriver.click(AppFrameEntryPoint.window.frame, text("btnLabelBackup"));
		assertEquals(List.of(text("DiagInfo_BackupCompleted")), GuiDriver.messages);
		assertEquals(date, AppFrameEntryPoint.appProps.getProperty("lastBackupDate"));

		// With both files gone and the list reloaded, the button must show NoCompAvail; it is
		// message 1 because the completion message from the first click is still in the list.
		Files.delete(GuiDriver.appHome().resolve("DemoCompany AG.db"));
		Files.delete(GuiDriver.appHome().resolve("Second.db"));
		GuiDriver.onEdt(AppFrameEntryPoint::updateCompanyList);
		GuiDriver.click(AppFrameEntryPoint.window.frame, text("btnLabelBackup"));
		assertEquals(text("DiagInfo_NoCompAvail"), GuiDriver.messages.get(1));
	}

	@Test
	@Order(3)
	void theReminderWaits14DaysAndNoKeepsTheDate() throws Exception {
		GuiDriver.messages.clear();
		String thirteenDays = String.valueOf(System.currentTimeMillis() - 13 * DAY);
		AppFrameEntryPoint.appProps.setProperty("lastBackupDate", thirteenDays);
		// 13 days is under the limit, so no pane shows and the message list stays empty.
		GuiDriver.onEdt(() -> Backup.checkBackupExpireDate(GuiDriver.appHome().toString(), null));
		assertTrue(GuiDriver.messages.isEmpty());

		String fifteenDays = String.valueOf(System.currentTimeMillis() - 15 * DAY);
		AppFrameEntryPoint.appProps.setProperty("lastBackupDate", fifteenDays);
		// Answered NO for this call only, then set back to YES so later panes get the default
		// again; a NO must leave the stored date untouched.
		GuiDriver.answer = JOptionPane.NO_OPTION;
		GuiDriver.onEdt(() -> Backup.checkBackupExpireDate(GuiDriver.appHome().toString(), null));
		GuiDriver.answer = JOptionPane.YES_OPTION;
		assertEquals(List.of(text("lbl_BackupNotify")), GuiDriver.messages);
		assertEquals(fifteenDays, AppFrameEntryPoint.appProps.getProperty("lastBackupDate"));
	}
}
