/*
 * Statuses of a group join request with ids 1 to 3. No status uses 0.
 */
package com.fenritec.cim.conf;

//	申请中(1),	通过(2),拒绝
public enum IMGroupJoinRequestStatus {
    APPLYING(1, "申请中"),
    APPROVES(2, "通过"),
    REJECT(3, "拒绝"),
    ;


    public short id;
    public String name;

    IMGroupJoinRequestStatus(short id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The constants use this int constructor because their literals are ints. The ids are narrowed
     * to short.
     */
    IMGroupJoinRequestStatus(int id, String name) {
        this.id = (short) id;
        this.name = name;
    }

    /**
     * Widens each short id to int for the comparison. For example, idOf(2) returns APPROVES, and
     * idOf(0) or any id above 3 returns null.
     */
    public static IMGroupJoinRequestStatus idOf(int id) {
        IMGroupJoinRequestStatus[] typeEnums = IMGroupJoinRequestStatus.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            IMGroupJoinRequestStatus typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }
}
