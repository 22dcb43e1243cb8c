/*
 * Checks the toolchain selection tab end to end through the stub launcher. The registry is built
 * once from the sample toolchains plus two extra entries. Each test reloads the demo properties,
 * opens a fresh properties window and copies the tab's private controls into same-named fields by
 * reflection. choose, press and click act for the user by firing SWT Selection events, and state
 * flattens the controls into one string. Results are checked against what the stub build manager
 * prints to the captured System.out and against exception messages collected from the root logger.
 */
package com.st.stm32cube.ide.mcu.toolchain.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.eclipse.cdt.managedbuilder.ui.properties.Launcher;
import org.eclipse.cdt.managedbuilder.ui.properties.MemoryProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ToolchainSelectionTabTest {

	private static final String OPTION = "com.st.stm32cube.ide.mcu.option.internal.toolchain.";
	/**
	 * Expected state for LLVM chosen as a fixed toolchain: type, version, default flag, location
	 * text and tooltip. Text and tooltip are equal because this folder is short enough to be shown
	 * whole.
	 */
	private static final String LLVM = "LLVM for ARM|19.1|false|/opt/toolchains/llvm-arm/19.1/bin|/opt/toolchains/llvm-arm/19.1/bin";
	private static final PrintStream STDOUT = System.out;
	/**
	 * Static because the root-logger handler, added once in createRegistry, fills it; loadProject
	 * clears it before each test.
	 */
	private static final List<String> logged = new ArrayList<>();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Properties properties = new Properties();
	private Shell shell;
	private Combo typeCombo;
	private Combo versionCombo;
	private Button defaultButton;
	private Button fixedButton;
	private Label tclocationText;

	/**
	 * Runs once for the class because the registry and the root handler are global; adding the
	 * handler per test would record each message several times.
	 */
	@BeforeClass
	public static void createRegistry() throws Exception {
		// The sample, a toolchain whose tool is not installed and one in ${HOME}
		Launcher.createRegistry(new FileInputStream("stubs/toolchains.xml"), new ByteArrayInputStream(("<plugin><extension point="
				+ "\"com.st.stm32cube.ide.mcu.toolchain.ui.toolchains\"><toolchain id=\"gone\" name=\"Gone\" version=\"1\" tool=\"gone\"/>"
				+ "<toolchain id=\"home\" name=\"Home\" version=\"1\" variable=\"HOME\"/></extension></plugin>").getBytes()));
		// Records only the message of the thrown exception, which is how
		// MCULoggerPlugin.logException attaches the error to its record.
		Logger.getLogger("").addHandler(new StreamHandler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getThrown().getMessage());
			}
		});
	}

	@Before
	public void loadProject() throws Exception {
		// Reloaded for every test because tests edit properties and then reopen the window with
		// them.
		properties.load(new FileInputStream("stubs/demo.properties"));
		logged.clear();
		// Auto-flush makes each println reach out before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void closeWindow() {
		System.setOut(STDOUT);
		if( shell != null ) shell.dispose();
	}

	/**
	 * Returns false when no tab can be visible for the project. Otherwise it wires the first tab's
	 * controls, so each name in the list must exist as a field in both ToolchainSelectionTab and
	 * this class.
	 */
	private boolean open() throws Exception {
		// Each call builds a new window and MemoryProject from the current properties, so edits to
		// properties take effect only at the next open.
		if( shell != null ) shell.dispose();
		shell = Launcher.openProperties(new MemoryProject("demo", properties));
		List<?> tabs = (List<?>) shell.getData();
		if( tabs.isEmpty() ) return false;
		for( String name : new String[] { "typeCombo", "versionCombo", "defaultButton", "fixedButton", "tclocationText" } ) {
			Field control = ToolchainSelectionTab.class.getDeclaredField(name);
			control.setAccessible(true);
			getClass().getDeclaredField(name).set(this, control.get(tabs.get(0)));
		}
		return true;
	}

	/**
	 * For example, "Home|1|true|${HOME}|" followed by the resolved folder gives the type, version,
	 * default flag, location text and tooltip.
	 */
	private String state() {
		return String.join("|", typeCombo.getText(), versionCombo.getText(), "" + defaultButton.getSelection(),
				tclocationText.getText(), tclocationText.getToolTipText());
	}

	/**
	 * Both radio buttons are set by hand because setSelection neither clears the sibling nor fires
	 * events. The single Selection event on defaultButton then lets the tab react to either
	 * choice.
	 */
	private void choose(boolean isDefault, int type) {
		typeCombo.select(type);
		fixedButton.setSelection(!isDefault);
		defaultButton.setSelection(isDefault);
		defaultButton.notifyListeners(SWT.Selection, null);
	}

	// Answers whether the rebuild question was asked
	private boolean press(String button, String answer) throws Exception {
		// A one-element array, so that the async lambda can report back.
		boolean[] asked = { false };
		Display display = shell.getDisplay();
		// Queued before the click, so it runs inside the event loop of a modal question that the
		// click opens, or in the drain loop below when none opens. The answer is clicked only in a
		// dialog titled with the rebuild question.
		display.asyncExec(() -> {
			for( Shell dialog : display.getShells() ) asked[0] |= dialog.getText().equals("Confirm rebuild ?") && click(dialog, answer);
		});
		click(shell, button);
		while( display.readAndDispatch() );
		// Waits for background jobs, such as a queued build, so that their output is complete
		// before the test reads it.
		Job.getJobManager().join(null, null);
		return asked[0];
	}

	/**
	 * Searches depth-first through nested composites. The text must match exactly, mnemonic
	 * ampersand included, as in "&Yes", and only the first match gets the Selection event.
	 */
	private static boolean click(Composite parent, String text) {
		for( Control control : parent.getChildren() ) {
			if( control instanceof Button && ((Button) control).getText().equals(text) ) {
				control.notifyListeners(SWT.Selection, null);
				return true;
			}
			if( control instanceof Composite && click((Composite) control, text) ) return true;
		}
		return false;
	}

	/**
	 * Expected output of four option writes on configuration Debug, in the order type, version,
	 * default, path, as the stub setOption prints them.
	 */
	private static String writes(String type, String version, boolean isDefault, String path) {
		return String.format("Debug: %1$stype = %2$s%nDebug: %1$sversion = %3$s%nDebug: %1$sdefault = %4$s%nDebug: %1$spath = %5$s%n",
				OPTION, type, version, isDefault, path);
	}

	@Test
	public void commandListsToolchainsInRegistryOrder() throws Exception {
		// Runs each registered command; whatever they print lands in out.
		Launcher.runCommands();
		String[] lines = out.toString().split("\n");
		assertEquals(5, lines.length);
		// The first line shows the first registered toolchain, flagged default, as int id, default
		// flag, name, version and CDT id.
		assertEquals("gnu-arm (int id); true (default); GNU Tools for ARM (name); 13.3 (version); cdt.managedbuild.gnu.cross (cdt id)", lines[0]);
	}

	@Test
	public void tabShowsOnlyForOpenMcuProjects() throws Exception {
		// The demo properties leave the project open with the needed nature. The tab hides when
		// the project is closed, and again when natures is missing while open is back at its
		// default of true.
		assertTrue(open());
		properties.setProperty("open", "false");
		assertFalse(open());
		properties.remove("open");
		properties.remove("natures");
		assertFalse(open());
	}

	@Test
	public void tabShowsConfigurationToolchainAndLocation() throws Exception {
		open();
		// The location text keeps a leading folder, "..." and the last 56 characters of the path,
		// while the tooltip holds the full path.
		String folder = "/opt/toolchains/gnu-arm/12.3.rel1/arm-gnu-toolchain-x86_64-arm-none-eabi/bin";
		assertEquals("GNU Tools for ARM (legacy)|12.3|false|/opt/toolchains/..." + folder.substring(folder.length() - 56) + "|" + folder, state());
		// Home has a variable and no tool, so the text is ${HOME} and the tooltip is its value,
		// taken from the environment while no HOME system property is set.
		properties.setProperty(OPTION + "type", "home");
		properties.setProperty(OPTION + "version", "1");
		properties.setProperty(OPTION + "default", "true");
		open();
		assertEquals("Home|1|true|${HOME}|" + System.getenv("HOME"), state());
		// Once the system property is set, the tooltip follows it instead. The property is cleared
		// right after open, because the tooltip was filled then.
		System.setProperty("HOME", "/home/dev");
		open();
		System.clearProperty("HOME");
		assertEquals("Home|1|true|${HOME}|/home/dev", state());
		// A type that no registered toolchain has leaves the selection controls disabled.
		properties.setProperty(OPTION + "type", "none");
		open();
		assertFalse(typeCombo.isEnabled() || defaultButton.isEnabled());
	}

	@Test
	public void selectionMovesTheLocation() throws Exception {
		open();
		// In default mode the default GNU toolchain is shown whatever type index is picked; its
		// tooltip is empty because ARM_GCC_13 resolves to nothing here.
		choose(true, 2);
		assertEquals("GNU Tools for ARM|13.3|true|${ARM_GCC_13}|", state());
		// Fixed mode at index 2 shows LLVM, with its folder as both text and tooltip.
		choose(false, 2);
		assertEquals(LLVM, state());
		// Index 3 is Gone, whose tool id has no entry in the tools extension point.
		// getCompilerLocation therefore throws, its message is logged and the location stays at
		// LLVM's.
		choose(false, 3);
		assertEquals("[Unknown tool: gone]", logged.toString());
		assertEquals(LLVM.replace("LLVM for ARM|19.1", "Gone|1"), state());
	}

	@Test
	public void applyWritesOptionsAndOffersRebuild() throws Exception {
		// A real empty folder, so the tab can look for build output there.
		File build = Files.createTempDirectory("Debug").toFile();
		properties.setProperty("buildPath", build.getPath());
		open();
		// Applying with nothing changed writes no option and asks nothing.
		assertFalse(press("Apply", "&No"));
		out.reset();
		// Selecting default GNU writes all four options; with the folder still empty, only a full
		// build follows.
		choose(true, 0);
		assertTrue(press("Apply", "&Yes"));
		assertEquals(writes("gnu-arm", "13.3", true, "${ARM_GCC_13}") + "Debug: full build\n", out.toString());
		out.reset();
		// A file in the build folder makes the rebuild clean first.
		new File(build, "app.elf").createNewFile();
		choose(false, 2);
		assertTrue(press("Apply", "&Yes"));
		assertEquals(writes("llvm-arm", "19.1", false, "${null}") + "Debug: clean\nDebug: full build\n", out.toString());

		// A path option holding a Boolean makes the String write in setOption fail, and the
		// BuildException message from IOption is logged.
		properties.setProperty(OPTION + "path", "true");
		open();
		choose(true, 0);
		press("Apply", "&No");
		assertEquals("[" + OPTION + "path holds no String]", logged.toString());
	}

	@Test
	public void okWritesThePageConfigurationAndNoBuildsNothing() throws Exception {
		// OK also asks about the rebuild. Answering No leaves only the option writes, and OK
		// disposes the window.
		open();
		choose(false, 2);
		assertTrue(press("OK", "&No"));
		assertEquals(writes("llvm-arm", "19.1", false, "${null}"), out.toString());
		assertTrue(shell.isDisposed());
	}
}
