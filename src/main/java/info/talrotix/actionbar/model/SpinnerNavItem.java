package info.talrotix.actionbar.model;

/**
 * Only the element type of EnCokTuketimActivity's unused navSpinner field.
 */
public class SpinnerNavItem {
}
