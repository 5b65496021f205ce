package info.talrotix.info.actionbar.adapter;

/**
 * Only the type of EnCokTuketimActivity's unused adapter field.
 */
public class TitleNavigationAdapter {
}
