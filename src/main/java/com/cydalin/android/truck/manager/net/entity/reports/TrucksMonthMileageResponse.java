/*
 * Fixes DataResponse's type argument to a list of ReportRowEntity rows, so Jackson can build each
 * array element as that class.
 */
package com.cydalin.android.truck.manager.net.entity.reports;

import com.cydalin.android.truck.manager.net.entity.DataResponse;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/**
 * Binding uses annotated fields only; extra keys are ignored and nulls are not written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TrucksMonthMileageResponse extends DataResponse<List<ReportRowEntity>> {
}
