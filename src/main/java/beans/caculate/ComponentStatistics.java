/*
 * Mutable holder exposing a list of StatisticCell entries through a getter and setter.
 */
package beans.caculate;

import java.util.List;

public class ComponentStatistics {
	List<StatisticCell> list;

	public List<StatisticCell> getList() {
		return list;
	}

	public void setList(List<StatisticCell> list) {
		this.list = list;
	}
}
