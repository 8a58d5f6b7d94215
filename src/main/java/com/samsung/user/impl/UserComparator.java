/*
 * Sort orders for User lists by name, department or Knox ID, with helpers to reverse an order or
 * chain several orders into one comparator.
 */
package com.samsung.user.impl;

import com.samsung.user.entity.User;

import java.util.Comparator;

/**
 * <p>
 * Comparator for User Sort.
 */
public enum UserComparator implements Comparator<User> {
    /**
     * Each constant compares the raw strings in natural String order, so sorting is
     * case-sensitive.
     */
    DEFAULT_SORT {
        @Override
        public int compare(User o1, User o2) {
            return o1.getUserName().compareTo(o2.getUserName());
        }
    },
    DEPT_SORT {
        @Override
        public int compare(User o1, User o2) {
            return o1.getDeptName().compareTo(o2.getDeptName());
        }
    },
    KNOX_ID_SORT {
        @Override
        public int compare(User o1, User o2) {
            return o1.getKnoxId().compareTo(o2.getKnoxId());
        }
    };

    public static Comparator<User> descending(final Comparator<User> other) {
        // Negates the wrapped result, so an ascending order becomes descending.
        return (o1, o2) -> -1 * other.compare(o1, o2);
    }

    /**
     * Applies the options in the given order and returns the first non-zero result, e.g.
     * (DEPT_SORT, DEFAULT_SORT) sorts by department, then name; with no options every pair
     * compares equal.
     */
    public static Comparator<User> getComparator(final UserComparator... multipleOptions) {
        return (o1, o2) -> {
            for (UserComparator option : multipleOptions) {
                int result = option.compare(o1, o2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
    }
}
