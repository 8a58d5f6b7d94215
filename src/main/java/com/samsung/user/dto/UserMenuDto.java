/*
 * Carries one menu grant for a user: menu id and name, from and thru date strings, authorization
 * ids, a label and a multilingual label. Equality and hashing combine the parent's own equality
 * and hash with all seven fields, using a canEqual check to keep equals symmetric across
 * subclasses.
 */
package com.samsung.user.dto;

import com.fasterxml.jackson.annotation.JsonRawValue;
import com.samsung.common.entity.MarkedObject;

import java.util.List;
import java.util.Objects;

public class UserMenuDto extends MarkedObject {

	private static final long serialVersionUID = 3951998788002533269L;
	
	private String menuId;
	private String menuName;
	/**
	 * Dates are kept as plain strings; nothing here parses or checks them.
	 */
	private String fromDate;
	private String thruDate;
	/**
	 * The setter stores the caller's list and the getter returns that same list, so later changes
	 * to it show through this object.
	 */
	private List<String> authorizationIdList;
	private String label;

	/**
	 * Jackson writes this string into the output unquoted, so it must already be valid JSON text,
	 * for example {"en":"Menu"}.
	 */
	@JsonRawValue
	private String labelJson;

	public UserMenuDto() { }
	
	/**
	 * 메뉴 아이디
	 */
	public String getMenuId() {
		return menuId;
	}
	
	/**
	 * 메뉴 이름
	 */
	public String getMenuName() {
		return menuName;
	}
	
	/**
	 * 시작일
	 */
	public String getFromDate() {
		return fromDate;
	}
	
	/**
	 * 종료일
	 */
	public String getThruDate() {
		return thruDate;
	}

	/**
	 * 권한 아이디 목록
	 */
	public List<String> getAuthorizationIdList() {
		return authorizationIdList;
	}
	
	/**
	 * 메뉴 라벨
	 */
	public String getLabel() {
		return label;
	}	
	
	/**
	 * 메뉴 다국어 라벨
	 */
	public String getLabelJson() {
		return labelJson;
	}	

	public void setMenuId(final String menuId) {
		this.menuId = menuId;
	}

	public void setMenuName(final String menuName) {
		this.menuName = menuName;
	}

	public void setFromDate(final String fromDate) {
		this.fromDate = fromDate;
	}

	public void setThruDate(final String thruDate) {
		this.thruDate = thruDate;
	}

	public void setAuthorizationIdList(final List<String> authorizationIdList) {
		this.authorizationIdList = authorizationIdList;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
	
	public void setLabelJson(final String labelJson) {
		this.labelJson = labelJson;
	}

	@Override
	public String toString() {
		// Prints every field, with labelJson shown as the stored text.
		return "UserMenuDto(menuId=" + getMenuId() + ", menuName=" + getMenuName() + ", fromDate=" + getFromDate()
				+ ", thruDate=" + getThruDate() + ", authorizationIdList=" + getAuthorizationIdList()
				+ ", label=" + getLabel() + ", labelJson=" + getLabelJson() + ")";
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserMenuDto other)) {
			return false;
		}
		// Asking the other object's canEqual lets a subclass that overrides it refuse equality
		// with a plain UserMenuDto, so a.equals(b) and b.equals(a) agree.
		if (!other.canEqual(this) || !super.equals(o)) {
			return false;
		}
		return Objects.equals(getMenuId(), other.getMenuId())
				&& Objects.equals(getMenuName(), other.getMenuName())
				&& Objects.equals(getFromDate(), other.getFromDate())
				&& Objects.equals(getThruDate(), other.getThruDate())
				&& Objects.equals(getAuthorizationIdList(), other.getAuthorizationIdList())
				&& Objects.equals(getLabel(), other.getLabel())
				&& Objects.equals(getLabelJson(), other.getLabelJson());
	}

	/**
	 * Subclasses that add fields should override this to require their own type.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof UserMenuDto;
	}

	@Override
	public int hashCode() {
		// null fields contribute 43, as in the parent's hashing scheme
		int result = super.hashCode();
		// Fields are folded in the same order equals compares them, each step multiplying by 59;
		// with parent hash h and menuId "A" (hash 65) this line gives h*59+65, and int overflow
		// simply wraps.
		result = result * 59 + (getMenuId() == null ? 43 : getMenuId().hashCode());
		result = result * 59 + (getMenuName() == null ? 43 : getMenuName().hashCode());
		result = result * 59 + (getFromDate() == null ? 43 : getFromDate().hashCode());
		result = result * 59 + (getThruDate() == null ? 43 : getThruDate().hashCode());
		result = result * 59 + (getAuthorizationIdList() == null ? 43 : getAuthorizationIdList().hashCode());
		result = result * 59 + (getLabel() == null ? 43 : getLabel().hashCode());
		result = result * 59 + (getLabelJson() == null ? 43 : getLabelJson().hashCode());
		return result;
	}
	
}
