/*
 * Orders purchasables by id from highest to lowest, counting null as id 0; ids 5 and 3 compare
 * negative, so 5 sorts first.
 */
package app.screens;

import app.game.Purchasable;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    private Integer score(Purchasable entity) {
        return entity != null ? entity.getId() : 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Purchasable first = (Purchasable) o1;
        Purchasable second = (Purchasable) o2;
        return -score(first).compareTo(score(second));
    }

    ScoreComparator(BankScreen bankScreen) {

    }
}
