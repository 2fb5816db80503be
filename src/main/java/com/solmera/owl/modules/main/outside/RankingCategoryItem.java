/*
 * All six stored ints are set once in the constructor and only read afterwards, since the class
 * has no setters. The constructor takes its arguments in pairs, left before right: icons, names,
 * tips, then types. The two tip arguments are accepted but not kept, so any value may be passed
 * for them.
 */
package com.solmera.owl.modules.main.outside;

/**
 * One row of the category tab: a left and a right category, each with its icon, its name (a string
 * resource) and its type, the count the server gives for it (rankCount). A zero icon leaves that
 * half empty. The tips are not shown anywhere.
 */
public class RankingCategoryItem {
	private int leftIcon, rightIcon;
	private int leftName, rightName;
	private int leftType, rightType;

	public RankingCategoryItem(int leftIcon, int rightIcon, int leftName, int rightName, int leftTip, int rightTip,
			int leftType, int rightType) {
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.leftName = leftName;
		this.rightName = rightName;
		this.leftType = leftType;
		this.rightType = rightType;
	}

	public int getLeftIcon() {
		return leftIcon;
	}

	public int getRightIcon() {
		return rightIcon;
	}

	public int getLeftName() {
		return leftName;
	}

	public int getRightName() {
		return rightName;
	}

	public int getLeftType() {
		return leftType;
	}

	public int getRightType() {
		return rightType;
	}
}
