/*
 * Describes an action on a form or collection item: two ids set at construction, plus an action
 * type, one of the string constants, set afterwards.
 */
package com.lantatia.emulian.event;

/**
 * 商家中心相关操作的动作
 */

public class BOActionEvent {

    public static final String LOGIN_TYPE = "login";

    public static final String LOGOUT_TYPE = "logout";

    public static final String PUBLISH_ACTION_TYPE = "add";

    public static final String EDIT_ACTION_TYPE = "edit";

    public static final String DELETE_ACTION_TYPE = "delete";

    public static final String DELETE_COLLECTION_ACTION_TYPE = "collection_delete";

    public static final String ADD_COLLECTION_ACTION_TYPE = "collection_add";

    public static final String READ_ACTION_TYPE = "read";

    //记录操作对象的ID
    private String changeFormId;

    private String changeCollectionId;

    private String actionType;

    public BOActionEvent() {
    }

    public BOActionEvent(String changeFormId,String changeCollectionId) {
        this.changeFormId = changeFormId;
        this.changeCollectionId = changeCollectionId;
    }

    public String getChangeFormId() {
        return changeFormId;
    }

    public String getChangeCollectionId() {
        return changeCollectionId;
    }

    /**
     * Plain concatenation with no separator; a null part becomes the text null, so the ids "12"
     * and null give "12null".
     */
    public String getChangeId(){
        return changeFormId + changeCollectionId;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public BOActionEvent setActionType(String actionType){
        this.actionType = actionType;
        return this;
    }

    /**
     * Returns the action type, not a separate message.
     */
    public String getMsg() {
        return actionType;
    }

}
