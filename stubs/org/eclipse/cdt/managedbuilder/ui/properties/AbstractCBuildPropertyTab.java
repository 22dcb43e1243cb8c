// Stand-in for CDT's base of a build properties tab.
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.newui.ICPropertyProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCBuildPropertyTab {

	protected Composite usercomp;
	protected ICPropertyProvider page;

	public void createControls(Composite parent, ICPropertyProvider provider) {
		page = provider;
		createControls(parent);
	}

	protected void createControls(Composite parent) {
		usercomp = new Composite(parent, SWT.NONE);
	}

	public void setVisible(boolean visible) {
		usercomp.setVisible(visible);
	}

	public ICResourceDescription getResDesc() {
		return page.getResDesc();
	}

	public IConfiguration getCfg() {
		return getCfg(getResDesc().getConfiguration());
	}

	public static IConfiguration getCfg(ICConfigurationDescription cfgd) {
		return ManagedBuildManager.getConfigurationForDescription(cfgd);
	}

	/**
	 * Abstract here, whereas CDT's AbstractCPropertyTab gives canBeVisible a default that returns
	 * true.
	 */
	public abstract boolean canBeVisible();

	protected abstract void updateData(ICResourceDescription cfg);

	protected abstract void performApply(ICResourceDescription src, ICResourceDescription dst);

	protected abstract void performOK();

	protected abstract void performDefaults();

	protected abstract void updateButtons();
}
