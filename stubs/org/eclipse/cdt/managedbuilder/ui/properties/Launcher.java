// Stand-in for the host, Eclipse with CDT: registry, commands, and a properties page driving the tabs.
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class Launcher {

	private static IExtensionRegistry registry;

	// Arguments: a toolchain contribution, then the project's properties file
	public static void main(String[] args) throws Exception {
		createRegistry(new FileInputStream(args[0]));
		runCommands();
		Properties properties = new Properties();
		properties.load(new FileInputStream(args[1]));
		Shell shell = openProperties(new MemoryProject(new File(args[1]).getName(), properties));
		while( !shell.isDisposed() ) {
			if( !shell.getDisplay().readAndDispatch() ) shell.getDisplay().sleep();
		}
		Job.getJobManager().join(null, null);
		System.exit(0);
	}

	public static void createRegistry(InputStream... toolchains) throws Exception {
		Object token = new Object();
		registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		contribute("org.eclipse.ui", points("commands", "handlers"), token);
		contribute("org.eclipse.cdt.ui", points("cPropertyTab"), token);
		contribute("com.st.stm32cube.ide.mcu.toolchain.ui", Launcher.class.getResourceAsStream("/plugin.xml"), token);
		for( InputStream xml : toolchains ) contribute("toolchains", xml, token);
	}

	private static InputStream points(String... ids) {
		StringBuilder xml = new StringBuilder("<plugin>");
		for( String id : ids ) xml.append("<extension-point id=\"" + id + "\" name=\"" + id + "\"/>");
		return new ByteArrayInputStream((xml + "</plugin>").getBytes());
	}

	private static void contribute(String contributor, InputStream xml, Object token) {
		registry.addContribution(xml, ContributorFactorySimple.createContributor(contributor), false, contributor, null, token);
	}

	public static void runCommands() throws Exception {
		CommandManager manager = new CommandManager();
		for( IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.commands") ) {
			Command command = manager.getCommand(element.getAttribute("id"));
			command.define(element.getAttribute("name"), null, manager.getCategory("launcher"));
			for( IConfigurationElement handler : registry.getConfigurationElementsFor("org.eclipse.ui.handlers") ) {
				if( command.getId().equals(handler.getAttribute("commandId")) ) {
					command.setHandler((IHandler) handler.createExecutableExtension("class"));
				}
			}
			// Executes every registered command once, with an empty event, as soon as the commands
			// are read, whereas Eclipse runs a command only when it is invoked.
			command.executeWithChecks(new ExecutionEvent());
		}
	}

	// The window's data is the list of the tabs shown
	public static Shell openProperties(MemoryProject project) throws Exception {
		Shell shell = new Shell();
		shell.setText("Properties for " + project.getName());
		shell.setLayout(new GridLayout(3, true));
		List<AbstractCBuildPropertyTab> tabs = new ArrayList<>();
		for( IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.cdt.ui.cPropertyTab") ) {
			Composite holder = new Composite(shell, SWT.NONE);
			holder.setLayout(new FillLayout());
			holder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			AbstractCBuildPropertyTab tab = (AbstractCBuildPropertyTab) element.createExecutableExtension("class");
			tab.createControls(holder, project);
			if( tab.canBeVisible() ) {
				tabs.add(tab);
				tab.setVisible(true);
				tab.updateData(project.getResDesc());
			}
			else holder.dispose();
		}
		shell.setData(tabs);
		// Apply passes the same description as both source and destination and stores nothing
		// further, whereas CDT's page also saves the project description.
		button(shell, "Apply", () -> tabs.forEach(tab -> tab.performApply(project.getResDesc(), project.getResDesc())));
		button(shell, "OK", () -> {
			tabs.forEach(AbstractCBuildPropertyTab::performOK);
			shell.dispose();
		});
		button(shell, "Cancel", shell::dispose);
		shell.pack();
		shell.open();
		return shell;
	}

	private static void button(Shell shell, String text, Runnable action) {
		Button button = new Button(shell, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addListener(SWT.Selection, event -> action.run());
	}
}
