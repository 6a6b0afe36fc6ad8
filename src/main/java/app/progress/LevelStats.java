/*
 * Per-level result record holding score, time, bonus, coins, diamonds, stars, rank and version.
 * SaveData fills it when loading and reads it back when saving.
 */
package app.progress;

/**
 * Spielstatus in einem Level
 */
public class LevelStats {

	/**
	 * Package-visible so SaveData.setLevel can compare it with 0 directly; that comparison unboxes
	 * it, so it must not be null there.
	 */
	Integer score;
	private Integer timeBonus;
	private Integer time;
	private Integer coins;
	private Integer diamonds;
	private Integer rank;
	private Integer stars;
	private Integer version;

	public LevelStats() {
		// Rank and version start as null, and SaveData.toString writes them only when they have
		// been set.
		score = timeBonus = time = coins = diamonds = stars = 0;
	}

	Integer getCoins() {
		return coins;
	}

	public void setCoins(final Integer coins) {
		this.coins = coins;
	}

	Integer getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(final Integer diamonds) {
		this.diamonds = diamonds;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(final Integer rank) {
		this.rank = rank;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getValue() {
		return getScore();
	}

	public void setScore(final Integer score) {
		this.score = score;
	}

	public Integer getStars() {
		return stars;
	}

	public void setStars(final Integer stars) {
		this.stars = stars;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(final Integer time) {
		this.time = time;
	}

	Integer getTimeBonus() {
		return timeBonus;
	}

	public void setTimeBonus(final Integer timeBonus) {
		this.timeBonus = timeBonus;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(final Integer version) {
		this.version = version;
	}
}
