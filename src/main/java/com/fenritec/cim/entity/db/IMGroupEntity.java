package com.fenritec.cim.entity.db;

/**
 * A chat group; id is the group's chat id and ownerCimId the chat id of its owner.
 */
public class IMGroupEntity {
    private Long   id;
    private Long   ownerCimId;
    private String name;
    private String introduce;
    private String headPortraitImage;

    public Long getId() {
        return id;
    }

    public Long getOwnerCimId() {
        return ownerCimId;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getHeadPortraitImage() {
        return headPortraitImage;
    }
}
