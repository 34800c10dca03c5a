/*
 * Sends usage statistics through NetClient: component statistics as fastjson JSON text, and the
 * MRS statistic by resource id.
 */
package tools;

import beans.caculate.ComponentStatistics;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import net.NetClient;

import utils.LogUtil;

public class StatisticsUtil {

	public static void commit(ComponentStatistics statistics){
		LogUtil.d("=============commit Component Statistic============");
		String json = JSON.toJSONString(statistics);
		// An empty serialization sends nothing.
		if(json == null || json.equals("")){
			return ;
		}
		LogUtil.d("request json:" + json);
		NetClient.getInstance().sendComponentsStatistics(json);
	}

	public static void commitMRSStatistic(String resourceId){
		LogUtil.d("=============commit MRS Statistic============");
		try {
			NetClient.getInstance().sendMRSStatistics(resourceId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
