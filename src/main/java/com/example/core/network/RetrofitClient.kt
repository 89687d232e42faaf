package com.example.core.network

import android.content.Context
import com.example.R
import com.example.data.remote.SkulexApiService
import com.example.data.remote.model.*
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the API client. The base URL is the api_base_url string resource; the system property
 * skulex.baseUrl overrides it (tests point it at a local server).
 */
object RetrofitClient {
    private val okHttp: OkHttpClient by lazy { OkHttpClient() }

    /** The hand-written adapters of data/remote/model, by the class they read and write. */
    private val modelAdapters: Map<Class<*>, (Moshi, Array<Type>) -> JsonAdapter<*>> = mapOf(
        AssignmentItem::class.java to { m, _ -> AssignmentItemJsonAdapter(m) },
        AttendanceSubmitRecord::class.java to { m, _ -> AttendanceSubmitRecordJsonAdapter(m) },
        AttendanceSubmitRequest::class.java to { m, _ -> AttendanceSubmitRequestJsonAdapter(m) },
        AuthResponseData::class.java to { m, _ -> AuthResponseDataJsonAdapter(m) },
        AuthTokens::class.java to { m, _ -> AuthTokensJsonAdapter(m) },
        DayAttendanceRecord::class.java to { m, _ -> DayAttendanceRecordJsonAdapter(m) },
        ExamItemInfo::class.java to { m, _ -> ExamItemInfoJsonAdapter(m) },
        ExamItem::class.java to { m, _ -> ExamItemJsonAdapter(m) },
        ExamSetupInfo::class.java to { m, _ -> ExamSetupInfoJsonAdapter(m) },
        ExaminerAccessItem::class.java to { m, _ -> ExaminerAccessItemJsonAdapter(m) },
        FeeInvoiceItem::class.java to { m, _ -> FeeInvoiceItemJsonAdapter(m) },
        LegacyApiResponse::class.java to { m, t -> LegacyApiResponseJsonAdapter<Any?>(m, t) },
        LegacyLoginRequest::class.java to { m, _ -> LegacyLoginRequestJsonAdapter(m) },
        LegacySchoolItem::class.java to { m, _ -> LegacySchoolItemJsonAdapter(m) },
        LoginRequest::class.java to { m, _ -> LoginRequestJsonAdapter(m) },
        MonthlyAttendanceSummary::class.java to { m, _ -> MonthlyAttendanceSummaryJsonAdapter(m) },
        NoticeFeedItem::class.java to { m, _ -> NoticeFeedItemJsonAdapter(m) },
        RoutinePeriodItem::class.java to { m, _ -> RoutinePeriodItemJsonAdapter(m) },
        SkulexV1Response::class.java to { m, t -> SkulexV1ResponseJsonAdapter<Any?>(m, t) },
        StdAttendanceRecResponse::class.java to { m, _ -> StdAttendanceRecResponseJsonAdapter(m) },
        StdMarksRecResponse::class.java to { m, _ -> StdMarksRecResponseJsonAdapter(m) },
        StudentAttendanceRecordItem::class.java to { m, _ -> StudentAttendanceRecordItemJsonAdapter(m) },
        StudentItem::class.java to { m, _ -> StudentItemJsonAdapter(m) },
        StudentMarksRecord::class.java to { m, _ -> StudentMarksRecordJsonAdapter(m) },
        StudentMarksheetData::class.java to { m, _ -> StudentMarksheetDataJsonAdapter(m) },
        StudentWithMarksItem::class.java to { m, _ -> StudentWithMarksItemJsonAdapter(m) },
        SubjectMarkDetail::class.java to { m, _ -> SubjectMarkDetailJsonAdapter(m) },
        SubjectMarksEntry::class.java to { m, _ -> SubjectMarksEntryJsonAdapter(m) },
        TeacherAttendanceAccessItem::class.java to { m, _ -> TeacherAttendanceAccessItemJsonAdapter(m) },
        TeacherAttendanceAccessResult::class.java to { m, _ -> TeacherAttendanceAccessResultJsonAdapter(m) },
        TeacherMarksEntryAccessResult::class.java to { m, _ -> TeacherMarksEntryAccessResultJsonAdapter(m) },
        UserProfileDto::class.java to { m, _ -> UserProfileDtoJsonAdapter(m) },
    )

    private val moshi: Moshi = Moshi.Builder()
        .add(JsonAdapter.Factory { type, annotations, moshi ->
            if (annotations.isNotEmpty()) return@Factory null
            val typeArgs = (type as? ParameterizedType)?.actualTypeArguments ?: emptyArray()
            modelAdapters[Types.getRawType(type)]?.invoke(moshi, typeArgs)?.nullSafe()
        })
        .build()

    fun create(context: Context): SkulexApiService {
        val baseUrl = System.getProperty("skulex.baseUrl") ?: context.getString(R.string.api_base_url)
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(okHttp)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(SkulexApiService::class.java)
    }
}
