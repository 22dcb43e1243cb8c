/*
 * Builds a project property tab that lets the user pick, per build configuration, either the
 * default toolchain or a fixed one from the providers listed by ToolChainHelper, and shows where
 * that toolchain lives. updateData reads the configuration's current toolchain into the widgets
 * and into selectedToolchain; widget listeners recompute selectedToolchain through
 * updateSelectedToolchain, which redraws through updateUI. performApply and performOK write the
 * type, version, default flag and path-variable options into the configuration's toolchain. When
 * type, version or path changed, they ask the user for a clean plus full rebuild, run in a
 * background job. The tab is offered only for open projects with the MCU project nature.
 */
package com.st.stm32cube.ide.mcu.toolchain.ui.settings;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfoProvider;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ToolchainSelectionTab extends AbstractCBuildPropertyTab {

	private Group mainGroup;
	private Button fixedButton;
	private Button defaultButton;
	private Combo  typeCombo;
	private Combo  versionCombo;
	private Label  typeLabel;
	private Label  versionLabel;
	/**
	 * Toolchain chosen in the UI and written by performApply and performOK; while it is null both
	 * of them return without writing anything.
	 */
	private IToolChainInfo selectedToolchain;
	private Label tclocationLabel;
	/**
	 * Shows the toolchain location, possibly shortened, while its tooltip carries the full
	 * resolved path.
	 */
	private Label tclocationText;

	@Override
	protected void createControls(Composite parent) {
		// The superclass call creates usercomp, which the layout below builds on.
		super.createControls(parent);

		// Main group
		usercomp.setLayout(new GridLayout());
		mainGroup = new Group(usercomp, SWT.NONE);
		mainGroup.setText("Select what toolchain to use");
		mainGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mainGroup.setLayout(new GridLayout(2,false));

		defaultButton =  new Button(mainGroup, SWT.RADIO);
		// Each radio spans both grid columns, so Default and Fixed stack vertically.
		defaultButton.setLayoutData((new GridData (SWT.FILL, SWT.TOP, true, false, 2, 1)));
		defaultButton.setText("Default");
		fixedButton   = new Button(mainGroup, SWT.RADIO);
		// Reuses the same GridData object, so both radios get the same fill and two-column span.
		fixedButton.setLayoutData(defaultButton.getLayoutData());
		fixedButton.setText("Fixed");

		Composite fixedComp = new Composite(mainGroup, SWT.NONE);
		GridData gData = new GridData();
		// Indents the Type/Version block by 25 pixels below the radios and lets it span both
		// columns.
		gData.horizontalIndent = 25;
		gData.horizontalSpan = 2;
		fixedComp.setLayoutData(gData);
		fixedComp.setLayout(new GridLayout(2, false));
		typeLabel = new Label(fixedComp, SWT.NONE);
		typeLabel.setText("Type");
		typeCombo	  = new Combo(fixedComp, SWT.READ_ONLY);
		gData = new GridData();
		gData.widthHint = 230;
		typeCombo.setLayoutData(gData);
		versionLabel = new Label(fixedComp, SWT.NONE);
		versionLabel.setText("Version");
		versionCombo = new Combo(fixedComp, SWT.READ_ONLY);
		// versionCombo reuses typeCombo's GridData, so both combos share the 230-pixel width hint.
		versionCombo.setLayoutData(gData);
		
		tclocationLabel = new Label(mainGroup, SWT.NONE);
		tclocationLabel.setText("Toolchain location:");
		tclocationText = new Label(mainGroup, SWT.NONE);
		tclocationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Load the toolchains
		loadToolchains();
		// Listeners go on Default and the two combos only; Fixed has none of its own, and
		// updateSelectedToolchain tells the two choices apart by reading Default's selection
		// state.
		initListeners();
	}


	/**
	 * Adds one entry per provider to each combo in the same order; the type name is also the key
	 * under which the IToolChainInfo is stored with setData, so a repeated name replaces the
	 * earlier info while both entries stay listed.
	 */
	private void loadToolchains() {
		for( IToolChainInfoProvider provider : ToolChainHelper.getToolChainInfoProviders() ) {
			IToolChainInfo tcInfo = provider.getToolChainInfo();
			String tcName = tcInfo.getName();
			String tcVersion = tcInfo.getVersion();
			typeCombo.add(tcName);
			typeCombo.setData(tcName, tcInfo);
			// Versions are kept in their own list; updateUI selects the first entry whose text
			// equals the version, so duplicate versions resolve to the first one.
			versionCombo.add(tcVersion);
		}
	}

	private void initListeners() {
		defaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedToolchain();
			}
		});
		typeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedToolchain();
			}
		});
		versionCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedToolchain();
			}
		});

	}


	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

	}


	/**
	 * Recomputes selectedToolchain from the widgets: Default yields ToolChainHelper's default
	 * toolchain, Fixed yields the info stored under the selected type name, and Fixed with no type
	 * selected keeps the previous value. Either way updateUI then redraws the widgets and the
	 * location.
	 */
	private void updateSelectedToolchain() {

		// Big switch on defaultButton
		if( defaultButton.getSelection() ) {
			selectedToolchain = ToolChainHelper.getDefaultToolChain();
			updateUI(selectedToolchain, true);
		}
		else {
			// Get the selected item from the combo
			int i = typeCombo.getSelectionIndex();
			if( i >= 0 ) {
				selectedToolchain = (IToolChainInfo)typeCombo.getData(typeCombo.getItem(i));
			}
			updateUI(selectedToolchain, false);
		}
	}


	/**
	 * True when the strings differ; src is dereferenced, so it must not be null.
	 */
	private boolean isDiff( String src,  String dst) {
		return !src.equals(dst);
	}


	/**
	 * Writes the selection into the configuration from getCfg(): type id, version, default flag,
	 * and the path as a variable reference. Only type, version and path differences set
	 * rebuildReq, so a change of the default flag alone brings no rebuild prompt. A BuildException
	 * is logged and skips the remaining writes, but any difference already found still prompts a
	 * rebuild.
	 */
	@Override
	protected void performApply(ICResourceDescription src,
			ICResourceDescription dst) {
		if( selectedToolchain == null ) return;
		IConfiguration cfgDest = getCfg();
		
		IOption optDst;  // Option to be updated with user selection

		boolean rebuildReq = false;
		try {

			// Handle the toolchain type
			IToolChain tcDst = cfgDest.getToolChain();
			String optTypeSrc = selectedToolchain.getId();
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.type");
			// Compares with the stored value before setOption overwrites it; after the write the
			// difference could no longer be seen.
			rebuildReq |= isDiff(optTypeSrc, optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, optTypeSrc);

			// Handle the toolchain version
			String optVersionSrc = selectedToolchain.getVersion();
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.version");
			rebuildReq |= isDiff(optVersionSrc, optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, optVersionSrc);

			// Handle the toolchain is default
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.default");
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, defaultButton.getSelection());
			
			// Handle the full toolchain path
			String pathSrc = String.format("${%s}", selectedToolchain.getDynamicVariableName());
			// The path option id comes from the info ToolChainHelper resolves for cfgDest, while
			// the written value wraps the selected toolchain's variable name, so a variable named
			// X gives "${X}".
			optDst = tcDst.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(cfgDest).getBuildOptionPathId());
			rebuildReq |= isDiff(pathSrc, optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, pathSrc);
		} catch (BuildException e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build", e);
		}

		if( rebuildReq ) performRebuild();
	}

	@Override
	protected void performOK() {
		if( selectedToolchain == null ) return;
		
		boolean rebuildReq = false;
		try {
			IConfiguration cfgDest = getCfg(getResDesc().getConfiguration());
			IOption optDst;  // Option to be set
			// Handle the toolchain type
			IToolChain tcDst = cfgDest.getToolChain();
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.type");
			rebuildReq |= isDiff(selectedToolchain.getId(), optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, selectedToolchain.getId());

			// Handle the toolchain version
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.version");
			rebuildReq |= isDiff(selectedToolchain.getVersion(), optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, selectedToolchain.getVersion());

			// Handle the toolchain is default
			optDst = tcDst.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.default");
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, defaultButton.getSelection());
			
			// Handle the full toolchain path
			optDst = tcDst.getOptionBySuperClassId(selectedToolchain.getBuildOptionPathId());
			String pathSrc = String.format("${%s}", selectedToolchain.getDynamicVariableName());
			rebuildReq |= isDiff(pathSrc, optDst.getStringValue());
			ManagedBuildManager.setOption(cfgDest, tcDst, optDst, pathSrc);
		}
		catch(BuildException e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build", e);
		}
		if( rebuildReq ) performRebuild();
	}

	@Override
	protected void updateButtons() {
		// nothing
	}

	@Override
	protected void performDefaults() {
		// nothing
	}

	// Used in creating / updating the tab
	@Override
	public boolean canBeVisible() {
		// Visible only for an open project with the MCU project nature; a failing nature check is
		// logged and hides the tab.
		IProject project = page.getProject();
		if( project == null || !project.isOpen() ) return false;
		try {
			if( !project.isNatureEnabled("com.st.stm32cube.ide.mcu.MCUProjectNature") ) return false;
		} catch (CoreException e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build",e);
			return false;
		}
		return true;
	}


	@Override
	protected void updateData(ICResourceDescription cfg) {
		try {
			ICConfigurationDescription config = cfg.getConfiguration();
			IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
			setEnabled(tcInfo != null);
			if( tcInfo != null ) {
				// Decides whether Default or Fixed is shown selected for this configuration.
				boolean isDefault = BuildSetupUtilities.isFixedDefaultToolchain(config);
				updateUI(tcInfo, isDefault); 
			}
			selectedToolchain=tcInfo;
		} catch (BuildException | CoreException e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build",e);
		}

	}


	/**
	 * Switches every widget at once; when a toolchain exists, updateUI then re-applies the
	 * per-widget state for the Default/Fixed choice.
	 */
	private void setEnabled(boolean enabled) {
		mainGroup.setEnabled(enabled);
		fixedButton.setEnabled(enabled);
		defaultButton.setEnabled(enabled);
		typeCombo.setEnabled(enabled);
		versionCombo.setEnabled(enabled);
		typeLabel.setEnabled(enabled);
		versionLabel.setEnabled(enabled);
		tclocationLabel.setEnabled(enabled);
		tclocationText.setEnabled(enabled);
	}


	/**
	 * Mirrors a toolchain and the Default/Fixed choice in the widgets. Default disables the type
	 * controls, and the version combo is always disabled here, so it only follows the version of
	 * the shown toolchain. A name or version missing from the combos leaves that combo's selection
	 * unchanged.
	 */
	private void updateUI(final IToolChainInfo tcInfo, final boolean isFixedDefault) {
		// Update the default button and fixed button
		defaultButton.setSelection(isFixedDefault);
		fixedButton.setSelection(!isFixedDefault);
		typeCombo.setEnabled(!isFixedDefault);
		versionCombo.setEnabled(false);
		typeLabel.setEnabled(!isFixedDefault);
		versionLabel.setEnabled(!isFixedDefault);

		if (tcInfo != null) {
			int i = typeCombo.indexOf(tcInfo.getName());
			if( i >= 0 ) typeCombo.select(i);
			i = versionCombo.indexOf(tcInfo.getVersion());
			if( i >= 0 ) versionCombo.select(i);
		}
		try {
			// Shorten long paths
			final int MAX_CHAR = 75;
			
			// Take the path to the toolchain from the (dynamic) substituted variable
			String tcShortPath = "";
			String tcAbsPath = "";
			String varName = tcInfo.getDynamicVariableName();
			// Without a dynamic variable, the shown location is the parent folder of the compiler
			// that MCUExternalToolsPlugin reports for the toolchain's fully qualified id.
			if (varName == null || varName.isEmpty()) {
				// No variable: use the compiler location
				File tcLoc = new File(MCUExternalToolsPlugin.getCompilerLocation(tcInfo.getFullQualifiedId())).getParentFile();
				tcShortPath = tcAbsPath = tcLoc.getAbsolutePath();

				Path tcPath = new Path(tcShortPath);
				// Example with MAX_CHAR 75: a 100-character path on device C: whose first segments
				// are opt and st gets the 13-character prefix C:\opt\st\... followed by its last
				// 62 characters, 75 in total.
				if (tcShortPath.length() > MAX_CHAR) {
					// Keep the device and the first two segments
					String newTcAbsPath = (tcPath.getDevice() == null ? "" : tcPath.getDevice()) + File.separator+ tcPath.segment(0) + File.separator
							+ tcPath.segment(1) + File.separator  + "..."; //$NON-NLS-1$
					// Strip the path
					tcShortPath = newTcAbsPath
							+ tcShortPath.substring(tcShortPath.length() - MAX_CHAR + newTcAbsPath.length(),
									tcShortPath.length());
				}
			}
			else {
				// The variable name may arrive bare or already wrapped; wrapping it only when
				// needed avoids a doubled ${${...}}.
				if (!varName.startsWith("${")) {  //$NON-NLS-1$
					varName = String.format("${%s}", varName); //$NON-NLS-1$
				}
				// The label shows the variable reference itself; only the tooltip gets the
				// resolved path.
				tcShortPath = varName;
				try {
					// Passing false means an undefined variable raises no error; only an empty
					// result falls back to the CDT variable manager, resolved for this page's
					// configuration.
					tcAbsPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(varName, false);

					if (tcAbsPath.isEmpty()) {
						tcAbsPath = CCorePlugin.getDefault().getCdtVariableManager().resolveValue(varName, "", null, ManagedBuildManager.getDescriptionForConfiguration(getCfg())); //$NON-NLS-1$
					}
				} catch (CoreException e) {
					MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build", e);
				}
			}
			
			tclocationText.setText(tcShortPath);
			tclocationText.setToolTipText(tcAbsPath); 
		} catch (IllegalArgumentException | InterruptedException | URISyntaxException | IOException e) {
			MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build", e);
		}
	}


	/**
	 * Asks the user to confirm, then rebuilds this page's project configuration in a background
	 * Job so the build does not hold the UI thread.
	 */
	private void performRebuild() {
		boolean doRebuild = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
				"Confirm rebuild ?",
		"The toolchain settings have changed. A full rebuild is required for changes to take effect. Do the full build now?");

		if( doRebuild ) {
			// Builds this page's project and configuration.
			IProject project = page.getProject();
			if (project != null) {
				final IConfiguration config = getCfg();
				final ICProject cproject = CoreModel.getDefault().create(project);
				if (config != null && cproject != null) {
					Job job = new Job(String.format("Building '%s'...", project.getName())) { //$NON-NLS-1$
									
							@Override
							protected IStatus run(IProgressMonitor monitor) {
								try {
									File binFolder = new File(VariablesPlugin.getDefault().getStringVariableManager()
											.performStringSubstitution(config.getBuilder().getBuildPath()));
									// A clean build runs first only when the resolved build folder
									// exists and has entries; the full build always follows. Build
									// failures are logged, and the job still returns OK_STATUS.
									if( binFolder != null && binFolder.exists() && binFolder.list().length > 0) {										
										// Cleanup project
										ManagedBuildManager.buildConfigurations(new IConfiguration[] {config}, null, monitor, true, IncrementalProjectBuilder.CLEAN_BUILD);
									}									
									// Full build
									ManagedBuildManager.buildConfigurations(new IConfiguration[] {config}, null, monitor, true, IncrementalProjectBuilder.FULL_BUILD);																		
								} catch (CoreException e) {
									MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.build", e);
								}

								return Status.OK_STATUS;
							}
					};
					// setUser(false) marks this as a system job rather than a user-started one, so
					// Eclipse does not pop up a progress dialog for it.
					job.setUser(false);
					job.schedule();
				}
			}
		}		
	}
}
