/*
 * Starts the program once in a fresh home and runs four ordered tests on it. They decline a close
 * of the start window, open the first listed company with Remember Me ticked, call main() again so
 * it goes straight to that company, and confirm a close of the main window. Closing is simulated
 * by posting WINDOW_CLOSING events, and each confirmation takes the reply held in
 * GuiDriver.answer, set back to YES after a No.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import company.Company;

/** Opening the demo company from the list, remembering it for the next start, and closing. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OpenCompanyTest {

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.startProgram();
	}

	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	static void close(JFrame frame) {
		// Posting on the system queue runs the frame's close handling on the event thread, as a
		// click on its close button would.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	@Order(1)
	void closingTheStartWindowAsksAndNoKeepsItOpen() throws Exception {
		GuiDriver.answer = JOptionPane.NO_OPTION;
		close(AppFrameEntryPoint.window.frame);
		// After the prompt is recorded, 300 ms more give a wrongly accepted close time to hide the
		// window or end the program before the checks.
		GuiDriver.waitFor(() -> GuiDriver.messages.contains(text("closingConfirmationLabel")));
		Thread.sleep(300);
		assertTrue(AppFrameEntryPoint.window.frame.isShowing());
		assertEquals(0, GuiDriver.exits.get());
		GuiDriver.answer = JOptionPane.YES_OPTION;
	}

	@Test
	@Order(2)
	void openingTheDemoFromTheListShowsTheFiveTabsWithTheirRows() throws Exception {
		JList<?> list = (JList<?>) GuiDriver.field(AppFrameEntryPoint.class, "lst_compList");
		GuiDriver.onEdt(() -> list.setSelectedIndex(0));
		// Ticking Remember Me here is what lets the third test skip the start window.
		GuiDriver.click(AppFrameEntryPoint.checkBox_RememberMe, text("checkboxRememberMeLabel"));
		GuiDriver.click(AppFrameEntryPoint.window.frame, text("BtnOpenLabel"));
		GuiDriver.waitFor(() -> GuiDriver.showing(AppFrameCompanyManager.class) != null);

		assertFalse(AppFrameEntryPoint.window.frame.isDisplayable());
		assertEquals(5, AppFrameCompanyManager.tabbedPane.getTabCount());
		assertEquals("DemoCompany AG", ((JTextField) GuiDriver.field(AppFrameCompanyManager.tCompany, "inp_compName")).getText());
		// Expected row counts per tab index; entry 0 belongs to the first tab, which the loop
		// skips.
		int[] rows = { 0, 3, 2, 2, 3 };
		// Each tab is selected before its table field is read, and the tab's title serves as the
		// failure message.
		for (int i = 1; i < 5; i++) {
			int tab = i;
			GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedIndex(tab));
			JTable table = (JTable) GuiDriver.field(AppFrameCompanyManager.tabbedPane.getComponentAt(i), "table");
			assertEquals(rows[i], table.getRowCount(), AppFrameCompanyManager.tabbedPane.getTitleAt(i));
		}
	}

	@Test
	@Order(3)
	void withTheBoxTickedTheNextStartOpensTheLastCompanyDirectly() throws Exception {
		AppFrameCompanyManager first = AppFrameCompanyManager.frame;
		// The active database path is kept to check that the restart opens the same company.
		String path = Company.active_DBFile;
		GuiDriver.onEdt(first::dispose);
		// a new run starts without an active company
		Company.active_DBFile = null;

		// With the remembered company stored, this second main() call must open the main window
		// without the start window.
		AppFrameEntryPoint.main(new String[0]);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppFrameCompanyManager.class) != null);

		assertNotSame(first, AppFrameCompanyManager.frame);
		assertEquals(path, Company.active_DBFile);
		assertFalse(AppFrameEntryPoint.window.frame.isShowing());
	}

	@Test
	@Order(4)
	void closingTheMainWindowAsksThenRemovesTheTempFilesAndEnds() throws Exception {
		Path temp = GuiDriver.appHome().resolve("tempFiles");
		// A nested file means cleanup must remove a non-empty folder tree.
		Files.createDirectories(temp.resolve("sub"));
		Files.writeString(temp.resolve("sub/invoice.pdf"), "x");
		// Cleared so the message counts below cover only the two close prompts.
		GuiDriver.messages.clear();

		GuiDriver.answer = JOptionPane.NO_OPTION;
		close(AppFrameCompanyManager.frame);
		GuiDriver.waitFor(() -> GuiDriver.messages.size() == 1);
		Thread.sleep(300);
		assertTrue(AppFrameCompanyManager.frame.isShowing());
		// Declining keeps the temp files as well as the window.
		assertTrue(Files.exists(temp));

		GuiDriver.answer = JOptionPane.YES_OPTION;
		close(AppFrameCompanyManager.frame);
		GuiDriver.waitFor(() -> GuiDriver.exits.get() == 1);
		// Index 1 is the second prompt, the one answered Yes; both closes show the same
		// confirmation text.
		assertEquals(text("closingConfirmationLabel"), GuiDriver.messages.get(1));
		assertFalse(Files.exists(temp));
		assertFalse(AppFrameCompanyManager.frame.isDisplayable());
	}
}
