package kw.gov.mof.mofservices.Nodes;

import java.util.List;

/**
 * Holds a statement, a mission and two string lists; the constructor keeps the list references it
 * is given, so later changes to them show here too.
 */
public class MissionAndStrategy {
    public String Statement;
    public String Mission;
    public List<String> EnterpriseValues;
    public List<String> StrategicGoals;
    public MissionAndStrategy(String Statement,String Mission,List<String> EnterpriseValues,List<String> StrategicGoals){
        this.Statement=Statement;
        this.Mission=Mission;
        this.EnterpriseValues=EnterpriseValues;
        this.StrategicGoals=StrategicGoals;
    }
}
