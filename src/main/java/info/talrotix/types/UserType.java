/*
 * Enumerates user roles, each constructed with a fixed integer code that getValue returns
 * unchanged.
 */
package info.talrotix.types;

public enum UserType
{
    USER_NONE(0),
    USER_PARENT (1),
    USER_TEACHER(2),
    USER_STUDENT(4),
    USER_PARENT_TEACHER(5);

    private int value;
    private UserType(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
