/*
 * Supplies the recommended apps as an array of Recommendation.
 */
package app.ui;

public interface RecommendationProvider {
    Recommendation[] getItems();
}
